package com.zenbeno.nektarapps.Functions;

/**
 * Declares no members.
 */
public class OfflineFunctions {

}
