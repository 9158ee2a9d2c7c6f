package com.belrezo.wizard;

/**
 * Creates a wizard in the form of a JDialog window. The dialog can be opened as
 * a modal(blocking) dialog or as a regular dialog.
 **/
public class WizardDialog extends Wizard {

    /** Creates a new instance of WizardDialog */
    public WizardDialog() {
        // The cast selects the Frame constructor; a bare null would be ambiguous between the
        // Dialog and Frame overloads.
        this((java.awt.Frame) null);
    }

    /**
     * Creates a dialog window to be used as a wizard.
     *
     * @param parent Sets the parent window of this dialog.
     **/
    public WizardDialog(java.awt.Dialog parent) {
    	// Same setup as the Frame constructor; only the owner type of the JDialog differs.
    	this.wizardModel  = new WizardModel();
    	this.wizardDialog = new javax.swing.JDialog(parent);
        this.initComponents();
    }
    
    /**
     * Creates a dialog window to be used as a wizard.
     *
     * @param parent Sets the parent window of this dialog.
     **/
    public WizardDialog(java.awt.Frame parent) {
    	this.wizardModel  = new WizardModel();
    	this.wizardDialog = new javax.swing.JDialog(parent);
        this.initComponents();
    }
    
    
   /** 
    * Returns the dialog window currently in use.  This can be used to
    * access the methods provided by the dialog window.
    *
    * @return this wizards JDialog component. 
    * @see javax.swing.JDialog
    **/
    @Override
    public javax.swing.JDialog getDialog() {
    	// The cast holds because both constructors here store a JDialog in wizardDialog.
    	return (javax.swing.JDialog)wizardDialog;
    }
    
    /** 
     * Accessor method for the owner of the wizard represented by this dialog.
     * @return java.awt.Component
     **/
    public java.awt.Component getOwner() {
        // For the no-argument constructor, Swing gives a null Frame owner a shared hidden frame,
        // so this is not null.
        return ((javax.swing.JDialog)wizardDialog).getOwner();
    }
    
    /**
     * Accessor method used to change the title of this wizard.
     * @param s the value to change the title to.
     **/
    public void setTitle(String s) {
        ((javax.swing.JDialog)wizardDialog).setTitle(s);
    }
    
    /**
     * Accessor method for the title of this wizard.
     * @return java.lang.String title of this wizard.
     **/
    public java.lang.String getTitle() {
        return ((javax.swing.JDialog)wizardDialog).getTitle();
    }
    
    /**
     * Used to set the wizard as a modal or nonmodal window.
     * @param b boolean value.  true for modal and false for non-modal.
     **/
    public void setModal(boolean b) {
        ((javax.swing.JDialog)wizardDialog).setModal(b);
    }
    
    /**
     * Accessor method to see if the wizard is modal or non-modal.
     * 
     * @return true if the dialog is modal. False if otherwise.
     **/
    public boolean isModal() {
        return ((javax.swing.JDialog)wizardDialog).isModal();
    }
    
    /**
     * Shows the dialog as a modal window.  This method will block until the 
     * user exits the dialog.
     *
     * @return the wizard's return code.
     **/
    public int showModalDialog() {
        ((javax.swing.JDialog)wizardDialog).setModal(true);
        ((javax.swing.JDialog)wizardDialog).pack();
        // Because the dialog is modal, setVisible blocks until the dialog is hidden. returnCode is
        // therefore read only after the user has left the wizard.
        wizardDialog.setVisible(true);
        return returnCode;
    }
    
    /**
     * Shows the dialog as a non-modal window.  This method returns without
     * waiting for the user to exit the window.
     *
     * no return code at this time.
     **/
    public void showDialog() {
        ((javax.swing.JDialog)wizardDialog).setModal(false);
        ((javax.swing.JDialog)wizardDialog).pack();
        // This is non-modal, so setVisible returns at once and no return code is available yet.
        wizardDialog.setFocusable(true);
        wizardDialog.setVisible(true);
    }
    
}
