/*
 * Stand-in for the collector host's API (com.ibm.jac).
 */
package com.ibm.jac;

public class JACException extends Exception {
}
