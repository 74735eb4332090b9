/*
 * Wraps one element of the menu DOM and reads what a view needs from it. The optionId attribute is
 * the key for the action and parameters looked up in the MenuSettings resources through RM. The
 * display type comes from the node itself or, failing that, from the nearest ancestor that has
 * one. Selection is read from the "selected" attribute, which Menu writes.
 */
package se.c2.menu;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import se.c2.util.resources.RM;

public class Option {

  private static final String DISPLAY_TYPE = "displayType";

  /**
   * Menu sets this attribute to "yes" or "no"; only "yes" makes isSelected return true.
   */
  static final String DISPLAY_AS_SELECTED = "selected";

  private static final String OPTION = "optionId";

  private final Node option;

  Option(Node node) { option = node; }

  /**
   * gets the option Node.
   *
   * @return the option Node.
   */
  public Node getPrueba() { return option; }

  /**
   * gets the option Node.
   *
   * @return the option Node.
   */
  public Node getNode() { return option; }

  /**
   * gets the option value.
   *
   * @return
   */
  public String getValue() {
    // Returns "" when the node, its attributes or its optionId attribute is missing, so resource
    // keys then start with ".".
    String value = "";
    if (option != null) {
      NamedNodeMap attributes = option.getAttributes();
      if (attributes != null) {
        Node node = attributes.getNamedItem(Option.OPTION);
        if (node != null) { value = node.getNodeValue(); }
      }
    }
    return value;
  }

  /**
   * gets the Action.
   *
   * @return
   */
  public String getAction() {
    String action = getActionDo();

    String params = getActionParams();

    // Example: Action "list.do" with Params "a=1" gives "list.do?a=1"; empty params return the
    // action alone.
    if (!params.isEmpty()) { action += "?" + params; }
    return action;
  }

  public String getActionDo() {
    return RM.getString("MenuSettings", getValue() + ".Action");
  }

  private String getActionParams() {
    // The "" default means an option with no Params key gets no query string in getAction.
    return RM.getString("MenuSettings", getValue() + ".Params", "");
  }

  /**
   * gets the display Type.
   *
   * @return
   */
  public String getDisplayType() {
    String displayType = null;
    if (option != null) {
      Node displayTypeNode =
          option.getAttributes().getNamedItem(Option.DISPLAY_TYPE);
      if (displayTypeNode != null) {
        displayType = displayTypeNode.getNodeValue();
      } else {
        // The argument is always null here; the search starts from the parent.
        displayTypeNode = findDisplayType(displayTypeNode);
        if (displayTypeNode != null) {
          displayType = displayTypeNode.getNodeValue();
        }
      }
    }
    return displayType;
  }

  private Node findDisplayType(Node displayTypeNode) {
    Node aux = option;
    // Stops at the first ancestor carrying displayType, or when the parent chain ends. The
    // document node has no attributes, hence the null check.
    do {
      aux = aux.getParentNode();
      if (aux != null) {
        if (aux.getAttributes() != null) {
          displayTypeNode =
              aux.getAttributes().getNamedItem(Option.DISPLAY_TYPE);
        }
      }
    } while (displayTypeNode == null && aux != null);
    return displayTypeNode;
  }

  /**
   * gets the display property to set a given option as selected.
   *
   * @return
   */
  public String getDisplayAsSelected() {
    return (isSelected()) ? "true" : "false";
  }

  public boolean isSelected() {
    if (option != null) {
      Node displayAsSelected =
          option.getAttributes().getNamedItem(Option.DISPLAY_AS_SELECTED);
      if (displayAsSelected != null) {
        return displayAsSelected.getNodeValue().equals("yes");
      }
    }
    return false;
  }
}
