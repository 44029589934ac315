/*
 * Shows a two-tab frame: a list of the running BelraviaProcess objects with buttons to print
 * system paths, exit, and kill the selected process, and a free-memory readout with a refresh
 * button. The frame registers itself as a BelraviaProcessListener once built and rebuilds the list
 * on every added or killed event; closing the window unregisters it before attempting to exit.
 */
package org.belravia.taskmanager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.belravia.core.BelraviaProcess;
import org.belravia.core.BelraviaProcessEvent;
import org.belravia.core.BelraviaProcessListener;
import org.belravia.core.BelraviaSecurityManager;

class TaskManager extends JFrame implements BelraviaProcessListener {

	private JTextField txt = new JTextField();
	private JList taskList = new JList();

	public TaskManager() {
		super("TaskManager 1.0");
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				// Unregistering first keeps process callbacks from reaching this frame even if the
				// exit below is refused and swallowed.
				BelraviaProcess.removeBelraviaProcessListener(TaskManager.this);
				try {
					System.exit(0);
				} catch (Exception e) {
				}
			}
		});
		getContentPane().setLayout(new BorderLayout());

		JTabbedPane tp = new JTabbedPane();
		tp.addTab("Task List", createTaskList());
		tp.addTab("Free memory", createFreeMemory());
		getContentPane().add(tp, BorderLayout.CENTER);
		pack();
		// The list was already filled once in createTaskList; from here on added and killed events
		// keep it current.
		BelraviaProcess.addBelraviaProcessListener(this);
		setVisible(true);
	}

	private JPanel createFreeMemory() {
		JPanel memoryPanel = new JPanel(new BorderLayout());
		memoryPanel.add(new JLabel("Free Memory:"), BorderLayout.WEST);
		memoryPanel.add(txt, BorderLayout.CENTER);
		memoryPanel.add(createButton(new FreeMemoryAction(this)), BorderLayout.SOUTH);

		return memoryPanel;
	}

	private JPanel createTaskList() {
		Container buttons = new JPanel(new FlowLayout());
		buttons.add(createButton(new SystemPropsAction(this)));
		buttons.add(createButton(new CloseSystemAction(this)));
		buttons.add(createButton(new KillProcessAction(this)));
		JPanel taskPanel = new JPanel(new BorderLayout());
		taskPanel.add(buttons, BorderLayout.SOUTH);
		taskPanel.add(new JScrollPane(taskList), BorderLayout.CENTER);
		// Both calls set the initial state here; showFreeMemory writes into txt, which
		// createFreeMemory places on the other tab.
		refreshTaskList();
		showFreeMemory();
		return taskPanel;
	}

	private void refreshTaskList() {
		// A fresh model is built from a snapshot of BelraviaProcess.elements() and swapped in;
		// JList.setModel clears the selection, so a process to kill must be selected again after
		// each refresh.
		DefaultListModel taskModel = new DefaultListModel();
		for (Enumeration processes = BelraviaProcess.elements(); processes
				.hasMoreElements();) {
			BelraviaProcess process = (BelraviaProcess) processes.nextElement();
			taskModel.addElement(process);
		}
		taskList.setModel(taskModel);
	}

	private void showFreeMemory() {
		// Integer division truncates to whole kilobytes, so 5,000,000 free bytes shows as 4882
		// KBytes; the value is the JVM's free heap, not system memory.
		long freeMem = Runtime.getRuntime().freeMemory() / 1024;
		txt.setText(freeMem + " KBytes");
	}

	private JButton createButton(Action action) {
		// Only the action's name is copied as text and the action is added as a listener, so other
		// Action properties such as the enabled state are not tracked by the button.
		JButton btn = new JButton((String) action.getValue(Action.NAME));
		btn.addActionListener(action);
		return btn;
	}

	static class FreeMemoryAction extends AbstractAction {

		private final TaskManager tm;

		public FreeMemoryAction(TaskManager tm) {
			super("Refresh free Memory");
			this.tm = tm;
		}

		public void actionPerformed(ActionEvent evt) {
			tm.showFreeMemory();
		}

	}

	static class TaskListAction extends AbstractAction {

		private final TaskManager tm;

		public TaskListAction(TaskManager tm) {
			super("Refresh Task list");
			this.tm = tm;
		}

		/**
		 * Rebuilds the list from the current process set, the same as RefreshAction.
		 */
		public void actionPerformed(ActionEvent evt) {
			tm.refreshTaskList();
		}

	}

	static class RefreshAction extends AbstractAction {

		private final TaskManager tm;

		public RefreshAction(TaskManager tm) {
			super("Refresh");
			this.tm = tm;
		}

		public void actionPerformed(ActionEvent e) {
			tm.refreshTaskList();
		}

	}

	static class SystemPropsAction extends AbstractAction {

		private final TaskManager tm;

		public SystemPropsAction(TaskManager tm) {
			super("System");
			this.tm = tm;
		}

		public void actionPerformed(ActionEvent evt) {
			System.out
					.println("user.dir=" + System.getProperty("user.dir"));
			// The relative path is resolved against user.dir, so the printed absolute path depends
			// on where the JVM was started.
			File f = new File("..\\bin");
			System.out
					.println("file(..\\bin)=" + f.getAbsolutePath());
		}

	}

	static class ShowIOConsoleAction extends AbstractAction {

		private final TaskManager tm;

		public ShowIOConsoleAction(TaskManager tm) {
			super("Kill Process");
			this.tm = tm;
		}

		public void actionPerformed(ActionEvent evt) {
			// Kills the selected process, if any, the same way KillProcessAction does.
			BelraviaProcess process = (BelraviaProcess) tm.taskList.getSelectedValue();
			if (process != null) {
				process.kill();
			}

		}

	}

	static class KillProcessAction extends AbstractAction {

		private final TaskManager tm;

		public KillProcessAction(TaskManager tm) {
			super("Kill Process");
			this.tm = tm;
		}

		public void actionPerformed(ActionEvent e) {
			// Null when nothing is selected. The list is not refreshed here, only through
			// belraviaProcessKilled.
			BelraviaProcess process = (BelraviaProcess) tm.taskList.getSelectedValue();
			if (process != null) {
				process.kill();
			}
		}

	}

	static class CloseSystemAction extends AbstractAction {

		private final TaskManager tm;

		public CloseSystemAction(TaskManager tm) {
			super("Close Belravia Desktop");
			this.tm = tm;
		}

		public void actionPerformed(ActionEvent evt) {
			try {
				// Ends Belravia with the STOP_VM status; a refused exit is swallowed and the frame
				// stays open.
				System.exit(BelraviaSecurityManager.STOP_VM);
			} catch (Exception e) {
			}

		}

	}

	public static void main(String[] args) {
		new TaskManager();
	}

	/**
	 * Both callbacks ignore the event and rebuild the whole list.
	 */
	public void belraviaProcessAdded(BelraviaProcessEvent event) {
		refreshTaskList();
	}

	public void belraviaProcessKilled(BelraviaProcessEvent event) {
		refreshTaskList();
	}

}
