/*
 * Distinct PrewarmService component; its class name sets its TAG and cache name.
 */
package com.solsatra.disney.speedstorm;

public class PrewarmService4 extends PrewarmService {}
