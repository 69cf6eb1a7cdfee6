/*
 * getSortedNodes reads each bean's annotated fields by reflection, links nodes to their parents by
 * id, and lists them depth-first from the roots, opening the upper levels. filterVisibleNode then
 * keeps only the nodes whose ancestors are all open. The adapter calls the first once and the
 * second after each open or close.
 */
package com.dalritra.android.me.treeview;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns beans whose fields carry the tree annotations into linked nodes in display order, and
 * picks the nodes that show.
 */
public class TreeHelper {

	/**
	 * The nodes of the beans, each parent followed by its children, the levels below
	 * defaultExpandLevel open. A list that already holds nodes is taken as it is.
	 */
	public static List<Node> getSortedNodes(List<?> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		List<Node> result = new ArrayList<Node>();
		if (datas == null || datas.isEmpty()) {
			return result;
		}
		// Only the first element is checked, and a list starting with a node is copied with its
		// links and open states unchanged.
		if (datas.get(0) instanceof Node) {
			for (Object o : datas) {
				result.add((Node) o);
			}
			return result;
		}
		List<Node> nodes = convertDatas2Nodes(datas);
		for (Node node : nodes) {
			if (node.isRoot()) {
				// Roots come in input order, each followed by its whole subtree, so a node whose
				// parent chain never reaches a root is left out.
				addNode(result, node, defaultExpandLevel, 1);
			}
		}
		return result;
	}

	/** The nodes whose parents are all open. */
	public static List<Node> filterVisibleNode(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isRoot() || isParentExpand(node)) {
				result.add(node);
			}
		}
		return result;
	}

	private static boolean isParentExpand(Node node) {
		for (Node p = node.getParent(); p != null; p = p.getParent()) {
			if (!p.isExpand()) {
				return false;
			}
		}
		return true;
	}

	private static List<Node> convertDatas2Nodes(List<?> datas) throws IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		for (Object bean : datas) {
			String id = null;
			String pid = null;
			String label = null;
			int flag = 0;
			int peoples = 0;
			// Only fields declared on the bean's own class are read, not inherited ones. A null id
			// or pid becomes the string "null" through String.valueOf.
			for (Field field : bean.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				if (field.isAnnotationPresent(TreeNodeid.class)) {
					id = String.valueOf(field.get(bean));
				} else if (field.isAnnotationPresent(TreeNodePid.class)) {
					pid = String.valueOf(field.get(bean));
				} else if (field.isAnnotationPresent(TreeNodeLabel.class)) {
					label = (String) field.get(bean);
				} else if (field.isAnnotationPresent(TreeNodeIsDownLoad.class)) {
					flag = field.getInt(bean);
				} else if (field.isAnnotationPresent(DepartPeoples.class)) {
					peoples = field.getInt(bean);
				}
			}
			Node node = new Node(id, pid, label);
			node.setFlag(flag);
			node.setPeoples(peoples);
			nodes.add(node);
		}
		for (Node child : nodes) {
			for (Node parent : nodes) {
				// A child joins the first node carrying its pid as id, so with duplicate ids the
				// later copies get no children. A node whose id equals its own pid does not become
				// its own parent, and one whose pid matches nothing stays a root.
				if (child != parent && parent.getId() != null && parent.getId().equals(child.getPid())) {
					parent.getChildren().add(child);
					child.setParent(parent);
					break;
				}
			}
		}
		return nodes;
	}

	private static void addNode(List<Node> result, Node node, int defaultExpandLevel, int currentLevel) {
		result.add(node);
		// Here roots count as level 1, while Node.getLevel counts them as 0. With
		// defaultExpandLevel 1 only roots open, so roots and their children show; with 0 only
		// roots show.
		if (defaultExpandLevel >= currentLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel, currentLevel + 1);
		}
	}
}
