/*
 * Stand-in for the Jimi image library (not served by any registry): its checked exception.
 */
package com.sun.jimi.core;

public class JimiException extends Exception {
  public JimiException(String message) {
    super(message);
  }
}
