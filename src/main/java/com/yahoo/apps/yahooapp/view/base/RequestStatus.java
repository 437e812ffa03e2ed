/*
 * Phase of a request: in progress, done or failed.
 */
package com.yahoo.apps.yahooapp.view.base;

public enum RequestStatus {
  RUNNING,
  SUCCESS,
  FAILED
}
