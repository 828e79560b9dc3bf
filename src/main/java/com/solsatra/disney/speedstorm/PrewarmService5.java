/*
 * Separate PrewarmService component whose class name gives it its own cache name.
 */
package com.solsatra.disney.speedstorm;

public class PrewarmService5 extends PrewarmService {}
