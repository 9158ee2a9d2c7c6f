package com.calneno.sapphire.gui.logging;

import com.calneno.sapphire.util.StringUtils;

/**
 * This is an buffer element
 * 
 */
public class LoggingBufferElement {

    /** Just the text */
    private String text;
    /** The priority associated with this text block */
    private Integer prio;
    /** The number of lines in the text block */
    private int numLines;
    
    /**
     * Constructor
     * 
     * @param prio The priority associated with this text block
     * @param text Just the text
     */
    public LoggingBufferElement(Integer prio, String text)
    {
        this.prio = prio;
        this.text = text;
        // Counts "\n" characters, so "a\nb" gives 1 and "a\nb\n" gives 2; a final line without a
        // newline is not counted.
        this.numLines = StringUtils.countMatches(text, "\n");
    }
    
    /** @return The original text string */
    public String getText() { return text; }

    /** @return the priority associated with this text block */
    public Integer getPriority() { return prio; }

    /** @return The number of lines in the text block */
    public int getNumLines() { return numLines; }
    
}
