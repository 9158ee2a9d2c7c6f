package com.belrezo.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

/**
 * The common part of a wizard: a page area above Back, Next, Cancel and Finish buttons, driven
 * by a {@link WizardModel}. Subclasses create the model and the window (a JDialog or a JFrame)
 * and then call {@link #initComponents()}. Register the pages with {@link #registerWizardPage};
 * Finish or Cancel closes the window and sets the return code.
 **/
public abstract class Wizard {

    /** Return code when the user pressed Finish. */
    public static final int FINISH_RETURN_CODE = 0;

    /** Return code when the user pressed Cancel or closed the window. */
    public static final int CANCEL_RETURN_CODE = 1;

    /** The pages, the current page and the button state. */
    protected WizardModel wizardModel;

    /** The window of this wizard: a JDialog or a JFrame. */
    protected java.awt.Window wizardDialog;

    /** How the wizard ended; cancel until Finish is pressed. */
    protected int returnCode = CANCEL_RETURN_CODE;

    private JPanel pageArea;
    private JButton backButton;
    private JButton nextButton;
    private JButton finishButton;

    /**
     * Builds the page area and the buttons into the window's content pane and wires the
     * buttons to the model. Called by the subclass constructors once the window exists.
     **/
    protected void initComponents() {
        pageArea = new JPanel(new CardLayout());
        backButton = new JButton("Back");
        nextButton = new JButton("Next");
        JButton cancelButton = new JButton("Cancel");
        finishButton = new JButton("Finish");
        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                wizardModel.back();
                showCurrentPage();
            }
        });
        nextButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                wizardModel.next();
                showCurrentPage();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                close(CANCEL_RETURN_CODE);
            }
        });
        finishButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                close(FINISH_RETURN_CODE);
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(cancelButton);
        buttons.add(finishButton);
        Container content = ((RootPaneContainer) wizardDialog).getContentPane();
        content.setLayout(new BorderLayout());
        content.add(pageArea, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        showCurrentPage();
    }

    /**
     * Returns the window of this wizard.
     *
     * @return the JDialog or JFrame holding the wizard.
     **/
    public java.awt.Window getDialog() {
        return wizardDialog;
    }

    /**
     * Adds a page after those already registered; the first one is shown first.
     *
     * @param id the page's id, for {@link #setCurrentPage(String)}.
     * @param page the component shown for the page.
     **/
    public void registerWizardPage(String id, Component page) {
        wizardModel.registerPage(id, page);
        pageArea.add(page, id);
        showCurrentPage();
    }

    /**
     * Chooses the page shown.
     *
     * @param id the id the page was registered with.
     * @throws IllegalArgumentException if no page has that id.
     **/
    public void setCurrentPage(String id) {
        wizardModel.setCurrentPage(id);
        showCurrentPage();
    }

    /**
     * How the wizard ended.
     *
     * @return {@link #FINISH_RETURN_CODE} or {@link #CANCEL_RETURN_CODE}.
     **/
    public int getReturnCode() {
        return returnCode;
    }

    /** Shows the model's current page and sets the buttons from the model. */
    private void showCurrentPage() {
        String id = wizardModel.getCurrentPageId();
        if (id != null) {
            ((CardLayout) pageArea.getLayout()).show(pageArea, id);
        }
        backButton.setEnabled(wizardModel.isBackEnabled());
        nextButton.setEnabled(wizardModel.isNextEnabled());
        finishButton.setEnabled(wizardModel.isFinishEnabled());
    }

    /** Sets the return code and closes the window, which ends a modal dialog's wait. */
    private void close(int code) {
        returnCode = code;
        wizardDialog.dispose();
    }
}
