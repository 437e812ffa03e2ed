/*
 * Holds two hooks, onSignInShown and onSignInHidden, and each of them does nothing here.
 */
package com.yahoo.apps.yahooapp.view.signin;

public class SignInCallbacks {
   public void onSignInShown() {
   }

   public void onSignInHidden() {
   }
}
