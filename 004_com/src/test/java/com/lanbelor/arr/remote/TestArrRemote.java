/*
 * Declares an empty test class for the remote audit query package.
 */
package com.lanbelor.arr.remote;

public class TestArrRemote {
}
