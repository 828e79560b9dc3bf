/*
 * Another PrewarmService component with its own class-derived TAG and cache name.
 */
package com.solsatra.disney.speedstorm;

public class PrewarmService6 extends PrewarmService {}
