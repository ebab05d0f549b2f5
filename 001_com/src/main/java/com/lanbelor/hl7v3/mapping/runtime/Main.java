/*
 * Program entry point; main has an empty body and does nothing.
 */
package com.lanbelor.hl7v3.mapping.runtime;

public class Main {

    public static void main(String[] args) {
    }
}
