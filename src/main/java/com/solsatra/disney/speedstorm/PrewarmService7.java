package com.solsatra.disney.speedstorm;

/**
 * Distinct PrewarmService component, differing only in class name and what derives from it.
 */
public class PrewarmService7 extends PrewarmService {}
