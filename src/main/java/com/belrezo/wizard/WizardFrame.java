package com.belrezo.wizard;

/**
 * Creates a wizard in the form of a JFrame window.
 **/
public class WizardFrame extends Wizard {
    
    /** Creates a new instance of WizardFrame */
    public WizardFrame() {
    	this.wizardModel = new WizardModel();    	    	// create this wizards data model.
    	// With EXIT_ON_CLOSE, closing the frame ends the whole JVM, not just the wizard.
    	this.wizardDialog = new javax.swing.JFrame();		// create this new frame.
        ((javax.swing.JFrame)wizardDialog).setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        this.initComponents();
    }
    
    /**
     * Creates a frame window to be used as a wizard.
     *
     * @param title the title of this frame.
     **/
   public WizardFrame(String title) {
    	this.wizardModel = new WizardModel();    	    	// create this wizards data model.
    	this.wizardDialog = new javax.swing.JFrame(title);	// create this new frame.
        ((javax.swing.JFrame)wizardDialog).setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        this.initComponents();
    }
    
    
   /** 
    * Returns the dialog window currently in use.  This can be used to
    * access the methods provided by the dialog window.
    *
    * @return this wizards JFrame component. 
    * @see javax.swing.JFrame
    **/
    @Override
    public javax.swing.JFrame getDialog() {
    	// The cast holds because both constructors here store a JFrame in wizardDialog.
    	return (javax.swing.JFrame)wizardDialog;
    }
    
    /** 
     * Accessor method for the owner of the wizard represented by this dialog.
     * @return java.awt.Component
     **/
    public java.awt.Component getOwner() {
        // The frame is created without an owner, so this is normally null.
        return ((javax.swing.JFrame)wizardDialog).getOwner();
    }
    
    /**
     * Accessor method used to change the title of this wizard.
     * @param s the value to change the title to.
     **/
    public void setTitle(String s) {
        ((javax.swing.JFrame)wizardDialog).setTitle(s);
    }
    
    /**
     * Accessor method for the title of this wizard.
     * @return java.lang.String title of this wizard.
     **/
    public java.lang.String getTitle() {
        return ((javax.swing.JFrame)wizardDialog).getTitle();
    }
    
    /**
     * Used to set the wizard as a modal or nonmodal window.
     * Not  used, the wizard frames are non-modal windows.
     *
     * @param b boolean value.  true for modal and false for non-modal.
     **/
    public void setModal(boolean b) { }
    
    /**
     * Accessor method to see if the wizard is modal or non-modal.
     * Not  used, the wizard frames are non-modal windows.
     * 
     * @return always false.
     **/
    public boolean isModal() {
        // A frame has no modality; setModal ignores its argument, so this never changes.
        return false;
    }
    
    /**
     * Shows the frame as a non-modal window.  This method returns without
     * waiting for the user to exit the window.
     *
     * no return code at this time for frames.
     **/
    public void showDialog() {
        ((javax.swing.JFrame)wizardDialog).pack();
        // Unlike WizardDialog.showModalDialog, this returns at once and gives no return code.
        wizardDialog.setFocusable(true);
        wizardDialog.setVisible(true);
    }
    
}
