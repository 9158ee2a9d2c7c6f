/*
 * Foxpro dialect that inherits all of the HXTT dBase IV type mappings and SQL behaviour unchanged.
 */
package com.calneno.sapphire.DBAccess.Dialect;

public class HXTTFoxproDialect extends HXTTDBaseIVDialect {
}
