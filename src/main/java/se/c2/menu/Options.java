package se.c2.menu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Options class represents a list of option. Each item in the list is a
 * {@link Option}
 */
public class Options implements Iterable<Option> {

  /**
   * The list of nodes.
   */
  private final List<Option> options = new ArrayList<Option>();

  /**
   * Returns the number of option in the list.
   *
   * @return the number of option in the list.
   */
  public int getLength() { return options.size(); }

  /**
   * Returns the <code>index</code> option in the list. If <code>index</code>
   * is greater than or equal to the
   * number of option in the list, this returns <code>null</code>.
   *
   * @param index
   *          the index of the option in the list to return.
   * @return the <code>index</code> option in the list of <code>null</code> if
   *         <code>index</code> >= {@link #getLength()}
   */
  public Option item(int index) {

    // Negative indexes are not caught and make get throw.
    if (index < getLength()) { return options.get(index); }
    return null;
  }

  void addOption(Option option) { options.add(option); }

  @Override
  public Iterator<Option> iterator() { return options.iterator(); }
}
