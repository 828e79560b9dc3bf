/*
 * Distinct PrewarmService component whose class name gives it its own TAG and cache name.
 */
package com.solsatra.disney.speedstorm;

public class PrewarmService1 extends PrewarmService {}
