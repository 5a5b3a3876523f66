/*
 * Shows the DBV federation hierarchy as a single-selection tree rooted at club 0 and returns the
 * club the user picks. selectDBVClub builds the dialog, whose constructor ends by showing it, and
 * then reads the dbvClub field. OK, a left double-click or cancel sets that field before
 * disposing. Nodes load their subclubs lazily, and pathTo preselects a club by walking its
 * getVerband chain up to the root. A missing root becomes an error message and a null result.
 */
package de.pelmetra.locale.de.dbvclient;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Dialog zur Auswahl eines DBV-Clubs aus der Verbandshierarchie.
 */
public class DBVClubDialog extends CenteredDialog
{
	/**
	 * Holds the dialog's result. It is null after cancel, or when OK is pressed with nothing
	 * selected.
	 */
	private DBVClub dbvClub;
	
	private final DBVClubTreeNode root;
	private final JTree clubTree;
	
	
	private DBVClubDialog(Integer vorauswahl)
	{
		super(Locale_DE.DBV_CLUB_SELECTION());
		
		setAutoResizing(true);
		setLayout(new BorderLayout());
		
		DBVClub dbv = DBVClub.get(0);
		// No tree can be built without the root entry; selectDBVClub catches this exception.
		if (dbv == null)
			throw new IllegalStateException();
		
		root = new DBVClubTreeNode(null, dbv);
		
		clubTree = new JTree(root);
		((DefaultTreeSelectionModel) clubTree.getSelectionModel()).setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
		clubTree.setVisibleRowCount(30);
		clubTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() > 1 && e.getButton() == MouseEvent.BUTTON1)
					accept();
			}
		});
		
		// Preselection is skipped when no number is given, the number is unknown, or the club's
		// chain does not reach the root.
		DBVClub club = vorauswahl != null ? DBVClub.get(vorauswahl) : null;
		if (club != null) {
			// Finde Pfad von ganz unten hoch
			TreePath path = pathTo(club);
			if (path != null) {
				clubTree.setSelectionPath(path);
			}
		}
		
		add(Utilities.createScrollPane(clubTree), BorderLayout.CENTER);
		
		ButtonPanel buttonPanel = new ButtonPanel();
		
		JButton okButton = new JButton(new AbstractAction("OK") {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				DBVClubDialog.this.accept();
			}
		});
		buttonPanel.add(okButton);
		
		JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dbvClub = null;
				dispose();
			}
		});
		buttonPanel.add(cancelButton);
		
		add(buttonPanel, BorderLayout.SOUTH);
		
		showCentered(clubTree);
	}
	
	
	private void accept()
	{
		TreePath path = clubTree.getSelectionPath();
		if (path != null) {
			DBVClubTreeNode node = (DBVClubTreeNode) path.getLastPathComponent();
			dbvClub = node.dbvClub;
		}
		else
			dbvClub = null;
		
		dispose();
	}
	
	
	private TreePath pathTo(DBVClub club)
	{
		// Recurses up to the top-level club, which must equal the root's club. On the way back it
		// appends the matching child node at each level, and a null from any level is passed
		// through.
		if (club.getVerband() != null) {
			TreePath path = pathTo(club.getVerband());
			if (path != null) {
				DBVClubTreeNode node = (DBVClubTreeNode) path.getLastPathComponent();
				int index = node.getIndex(club);
				DBVClubTreeNode subNode = (DBVClubTreeNode) node.getChildAt(index);
				return path.pathByAddingChild(subNode);
			}
			else
				return null;
		}
		else {
			if (club.equals(root.dbvClub))
				return new TreePath(root);
			else
				return null;
		}
	}
	
	
	public static DBVClub selectDBVClub(Integer clubNr)
	{
		try {
			DBVClubDialog dialog = new DBVClubDialog(clubNr);
			return dialog.dbvClub;
		}
		catch (IllegalStateException e) {
			PelmeTra.showError(Locale_DE.DBV_CLUBS_UNAVAILABLE());
			return null;
		}
	}
	
	
	private static class DBVClubTreeNode implements TreeNode
	{
		private final DBVClub dbvClub;
		private final DBVClubTreeNode parent;
		/**
		 * Filled on first use by initChildren and then cached; null means not yet loaded.
		 */
		private Vector<DBVClubTreeNode> children;
		
		
		public DBVClubTreeNode(DBVClubTreeNode parent, DBVClub dbvClub)
		{
			this.parent = parent;
			this.dbvClub = dbvClub;
		}
		
		
		private void initChildren()
		{
			// Subclubs are fetched once per node, so only the nodes that the tree queries are ever
			// loaded.
			if (children == null)
				children = dbvClub.getSubclubs().stream()
					.map(club -> new DBVClubTreeNode(DBVClubTreeNode.this, club))
					.collect(Collectors.toCollection(Vector::new));
		}
		
		
		@Override
		public TreeNode getChildAt(int childIndex)
		{
			initChildren();
			return children.get(childIndex);
		}

		@Override
		public int getChildCount()
		{
			initChildren();
			return children.size();
		}

		@Override
		public TreeNode getParent()
		{
			return parent;
		}

		@Override
		public int getIndex(TreeNode node)
		{
			initChildren();
			// indexOf relies on node equals, which this class does not override, so only the same
			// node object is found.
			return children.indexOf(node);
		}
		
		public int getIndex(DBVClub club)
		{
			// Finds a child by its club instead of by node and returns -1 when no subclub equals
			// the club; pathTo uses it to map clubs onto nodes.
			initChildren();
			return IntStream.range(0, children.size())
				.filter(i -> children.get(i).dbvClub.equals(club))
				.findFirst()
				.orElse(-1);
		}

		@Override
		public boolean getAllowsChildren()
		{
			// Like isLeaf, this loads the subclubs.
			return !isLeaf();
		}

		@Override
		public boolean isLeaf()
		{
			initChildren();
			return children.isEmpty();
		}

		@Override
		public Enumeration<DBVClubTreeNode> children()
		{
			initChildren();
			return children.elements();
		}
		
		@Override
		public String toString()
		{
			return dbvClub.toString();
		}
	}
}
