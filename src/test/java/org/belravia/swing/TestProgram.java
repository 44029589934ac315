package org.belravia.swing;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/** A program whose main adds one of its components to the panel that SwingTest sets */
public class TestProgram extends JLabel {

	public static void main(String[] args) {
		SwingTest.panel.add(new TestProgram(), BorderLayout.CENTER);
		SwingTest.added = true;
	}

}
