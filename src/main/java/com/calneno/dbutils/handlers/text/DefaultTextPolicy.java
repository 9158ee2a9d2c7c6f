package com.calneno.dbutils.handlers.text;

/**
 * Default implementation of a text file policy.
 */
public class DefaultTextPolicy implements AbstractTextPolicy, DelimitedTextPolicy, FixedWidthPolicy {

	/**
	 * By default output is comma-separated, each line ends in "\n" and a header row is added.
	 */
	private String delimiter = ",";
	private String endOfLine = "\n";
	private boolean addHeaderRow = true;
	private boolean alwaysEscape = false;
	private boolean spacesEscape = false;
	private boolean quotesEscape = false;
	/**
	 * By default only fields containing the delimiter are quoted; spaces or quotes alone do not
	 * trigger quoting.
	 */
	private boolean delimiterEscape = true;
	/**
	 * Null means no replacement; a non-null value, even an empty one, turns replacement on.
	 */
	private String  delimiterReplacement = null;
	/**
	 * Width and padding are read only when this object serves as a FixedWidthPolicy.
	 */
	private int defaultColumnWidth = 50;
	private PaddingType defaultColumnPaddingType = PaddingType.LEFT;
	
	/* (non-Javadoc)
	 * @see com.calneno.dbutils.handlers.text.AbstractTextPolicy#getDelimiter()
	 */
	@Override
	public String getDelimiter() {
		return delimiter;
	}

	/* (non-Javadoc)
	 * @see com.calneno.dbutils.handlers.text.AbstractTextPolicy#getEndOfLine()
	 */
	@Override
	public String getEndOfLine() {
		return endOfLine;
	}

	/* (non-Javadoc)
	 * @see com.calneno.dbutils.handlers.text.AbstractTextPolicy#shouldAddHeaderRow()
	 */
	@Override
	public boolean shouldAddHeaderRow() {
		return addHeaderRow;
	}

	/**
	 * @param delimiter the delimiter to set
	 */
	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	/**
	 * @param endOfLine the endOfLine to set
	 */
	public void setEndOfLine(String endOfLine) {
		this.endOfLine = endOfLine;
	}

	/**
	 * @param addHeaderRow the addHeaderRow to set
	 */
	public void setAddHeaderRow(boolean addHeaderRow) {
		this.addHeaderRow = addHeaderRow;
	}

	@Override
	public boolean shouldAlwaysEscape() {
		return alwaysEscape;
	}

	@Override
	public boolean shouldSpacesEscape() {
		return spacesEscape;
	}

	@Override
	public boolean shouldQuotesEscape() {
		return quotesEscape;
	}

	@Override
	public boolean shouldDelimiterEscape() {
		return delimiterEscape;
	}		

	@Override
	public boolean shouldDelimiterReplace() {
		// Replacement is enabled exactly when a replacement string is set.
		if(delimiterReplacement != null ) {
			return true;
		}
		return false;
	}
	
	@Override
	public String getDelimiterReplacement() {
		return delimiterReplacement;
	}
	
	/**
	 * @param alwaysEscape the alwaysEscape to set
	 */
	public void setAlwaysEscape(boolean alwaysEscape) {
		this.alwaysEscape = alwaysEscape;
	}

	/**
	 * @param spacesEscape the spacesEscape to set
	 */
	public void setSpacesEscape(boolean spacesEscape) {
		this.spacesEscape = spacesEscape;
	}

	/**
	 * @param quotesEscape the quotesEscape to set
	 */
	public void setQuotesEscape(boolean quotesEscape) {
		this.quotesEscape = quotesEscape;
	}

	/**
	 * @param delimiterEscape the delimiterEscape to set
	 */
	public void setDelimiterEscape(boolean delimiterEscape) {
		this.delimiterEscape = delimiterEscape;
	}

	/**
	 * Pass null to turn replacement off.
	 */
	public void setDelimiterReplacement(String delimiterReplacement) {
		this.delimiterReplacement = delimiterReplacement;
	}
	
	@Override
	public int getDefaultColumnWidth() {
		return defaultColumnWidth;
	}
	
	public void setDefaultColumnWidth(int width) {
		this.defaultColumnWidth = width;
	}

	@Override
	public PaddingType getDefaultColumnPaddingType() {
		return defaultColumnPaddingType;
	}
	
	public void setDefaultColumnPaddingType(PaddingType type) {
		this.defaultColumnPaddingType = type;
	}
}
