/*
 * Subclass of the HXTT dBase IV dialect that reports that legacy database metadata should be used.
 */
package com.calneno.sapphire.DBAccess.Dialect;

public class HXTTDBaseIVCompatDialect extends HXTTDBaseIVDialect {
	@Override
	public boolean useLegacyDatabaseMetadata() {
		return true;
	}
}
