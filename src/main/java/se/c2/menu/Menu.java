package se.c2.menu;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Menu {

  private final Document dom;

  private String option;

  private Node node;

  /**
   * This map is just for saving the previous selected node from the root to
   * make easier the deselection operation. Each of the elements of this nodes
   * is a option previously selected.
   */
  private Map<Integer, Node> previousNodes;

  private static final int DEFAULT_LEVEL = 1;


  Menu(Document dom) {
    this.dom = dom;
  }


  /**
   * Selects the option with the given id and its ancestors.
   *
   * @param option the id of the option.
   */
  public void setOption(String option) {
    try {
      if (option != null && getElementById(option) != null) {
        this.option = option;
        // getElementById only finds attributes declared as ID type in the document, otherwise it
        // returns null.
        node = getElementById(option);
        // The old path is cleared before the new one is marked, since both share the "selected"
        // attribute.
        unSelectOptions();
        selectOptions(option);
      }
    } catch (Exception e) { e.printStackTrace(); }
  }

  public void unSetOption() { option = null; node = null; unSelectOptions(); }

  /**
   * Return the Options for the gived level
   *
   * @param level the level of the opotions.
   * @return
   */
  public Options getOptionsForLevel(int level) {
    Options options = new Options();
    if (option != null) {
      int opLevel = getOptionLevel(option);
      if (level <= opLevel) {
        // previousNodes is keyed by level from 1 at the top down to the option's level, as filled
        // by selectOptions.
        Node node = previousNodes.get(level);
        options = getBrothers(node);
      } else if (level == (opLevel + 1)) {
        options = getChilds(option);
      }
    } else {
      if (level == Menu.DEFAULT_LEVEL) { options = getDefaultLevel(); }
    }
    return options;
  }

  public Options getDefaultLevel() {
    Node node = dom.getDocumentElement();
    return getChilds(node);
  }

  /**
   * gets the level of the gived option.
   *
   * @param option
   * @return
   */
  public int getOptionLevel(String option) {
    // The distance to the document element, so top-level options are level 1; an unknown id also
    // counts as level 1.
    int level = 0;
    Node node = getElementById(option);
    Node root = getRoot();
    if (node == null) {
      level = Menu.DEFAULT_LEVEL;
    } else {
      while (!node.equals(root)) {
        level++;
        node = node.getParentNode();
      }
    }
    return level;
  }


  /**
   * gets the option selected in the menu.
   */
  public Option getOption() {
    return new Option(node);
  }


  /**
   * gets all the options.
   *
   * @return
   */
  public Options getSubOptions() {
    Options ops = new Options();
    // if the current node is null, we must start the search
    // from the root
    if (node == null) { node = getRoot(); }
    dfs(node, ops);
    return ops;
  }


  /**
   * gets the node related with the gived id (idOption)
   *
   * @param option
   * @return
   */
  private Node getElementById(String option) {
    return dom.getElementById(option);
  }

  /**
   * Looks for the sub option by using a Depth First Search algorithm. This
   * method just look for element nodes, so it doesn't attend the text nodes
   *
   * @param node
   * @param ops
   */
  private void dfs(Node node, Options ops) {
    if (node != null) {
      if (node.hasChildNodes()) {
        Node child = node.getFirstChild();
        while (child != null) {
          if (child.getNodeType() == Node.ELEMENT_NODE) {
            ops.addOption(new Option(child));
            dfs(child, ops);
          }
          child = child.getNextSibling();
        }
      }
    }
  }

  private void setOptionAsSelected(Node node) {
    if (node != null) {
      // Every option node must carry a "selected" attribute, or getNamedItem gives null here.
      node.getAttributes().getNamedItem(Option.DISPLAY_AS_SELECTED).setNodeValue(
          "yes");
    }
  }

  private void setOptionAsUnselected(Node node) {
    if (node != null) {
      node.getAttributes().getNamedItem(Option.DISPLAY_AS_SELECTED).setNodeValue(
          "no");
    }
  }

  private void selectOptions(String option) {
    previousNodes = new HashMap<Integer, Node>();

    Node node = getElementById(option);
    Node root = getRoot();
    int level = getOptionLevel(option);
    // leave out the root node since it is never
    // represent in the menu
    while (!node.equals(root)) {
      previousNodes.put(level, node);
      setOptionAsSelected(node);
      node = getParent(node);
      level--;
    }
  }

  private void unSelectOptions() {
    if (previousNodes != null) {
      for (Node node : previousNodes.values()) {
        setOptionAsUnselected(node);
      }
    }
  }


  /**
   * gets the root of the DOM document which represents the menu.
   *
   * @return the root.
   */
  private Node getRoot() {
    return dom.getDocumentElement();
  }


  private Options getBrothers(Node node) {
    Options options = new Options();
    if (node != null) {
      Node parent = node.getParentNode();
      options = getChilds(parent);
    }
    return options;
  }


  private Options getChilds(Node node) {
    Options options = new Options();
    if (node != null) {
      Node child = node.getFirstChild();
      while (child != null) {
        if (child.getNodeType() == Node.ELEMENT_NODE) {
          options.addOption(new Option(child));
        }
        child = child.getNextSibling();
      }
    }
    return options;
  }

  private Options getChilds(String option) {
    Options options = new Options();
    Node node = getElementById(option);
    if (node != null) {
      options = getChilds(node);
    }
    return options;
  }

  private Node getParent(Node node) {
    return (node != null) ? node.getParentNode() : null;
  }
}
