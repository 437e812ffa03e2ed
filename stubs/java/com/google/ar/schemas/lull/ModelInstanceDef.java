// Stand-in for Sceneform's model schema (not served): only the type the AR SDK names.
package com.google.ar.schemas.lull;

public class ModelInstanceDef {
}
