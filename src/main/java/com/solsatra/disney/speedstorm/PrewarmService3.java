/*
 * Another PrewarmService component, distinguished only by its class name.
 */
package com.solsatra.disney.speedstorm;

public class PrewarmService3 extends PrewarmService {}
