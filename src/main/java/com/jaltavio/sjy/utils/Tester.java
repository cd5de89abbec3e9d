/*
 * Declares an empty public class with no members.
 */
package com.jaltavio.sjy.utils;

public class Tester {
}
