/*
 * Simpler form of ExtendedMemberTable. Rows weigh each member of the root call graph by allocation
 * count with no block-time adjustment. Each group lists the links leaving one member, weighted by
 * their self count.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.EntryGraph;
import app.graph.MergeableGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.ClassRef;
import app.parse.Link;
import app.parse.MemberInfo;

final class MemberTable
  extends EntryGraph
{
  // ## Instance Fields:

  private ClassInfo info;

  // ## Constructors:

  public MemberTable(ClassInfo info)
  {
    // Flag word for the parent: 1 unless the root has flag 2, plus 16 when the root has flag 16.
    // For example, flags 2|16 give 16 and flags 0 give 1.
    super((info.getRoot().hasFlag(2) ? 0 : 1)
      | (info.getRoot().hasFlag(16) ? 16 : 0));

    this.info = info;

    // Build one entry per member, then sort them.
    MemberInfo[] members = this.info.getRoot().getMembers();
    int length = members.length;

    RouteEntry[] entries = new RouteEntry[length];
    int index = 0;

    while(index < length) {
      MemberInfo member = members[index];

      entries[index] = new RouteEntry(member.getClassRef(), member.getAllocCount());
      index++;
    }

    new RouteComparator().sortFirst(entries, length);
    setEntries(entries, length);
  }

  // ## Methods:

  public boolean hasHeader()
  {
    // The header depends on flag 16777216 alone, with no debug-mode test.
    return info.getRoot().hasFlag(16777216);
  }

  public String getTitle()
  {
    return xorDecode("");
  }

  public MergeableGraph getGroup(int index)
  {
    Link[] links = info.getRoot().getLinks();

    ClassRef ref = getClassRef(index);
    MergeableGraph table = new MergeableGraph(xorDecode("") + ref.getName(),
      xorDecode(""), false, info.getHandle().hasHeartRate());

    int linksLength = links.length;
    int i = 0;
    while(i < linksLength) {
      Link link = links[i];
      ClassRef source = link.getSource().getClassRef();

      // keep only links leaving the selected class, listed by their target
      if(!Profile.traced) {
        // ClassRefs are compared by identity. When Profile.traced is set the filter is skipped and
        // every link is listed under its source.
        if(source != ref) {
          i++;
          continue;
        }

        source = link.getTarget().getClassRef();
      }

      // Items use the link's self count while rows use the member's allocation count, so a group's
      // sum need not equal its row's value.
      table.addItem(source, link.getSelfCount());
      i++;
    }

    table.finish();

    return table;
  }

  // XOR-decodes a string with a repeating five-value key.
  private static String xorDecode(String input)
  {
    char[] chars = input.toCharArray();
    int n = chars.length;
    for (int i = 0; i < n; i++) {
      switch (i % 5) {
        case 0: chars[i] = (char)(chars[i] ^ 74); break;
        case 1: chars[i] = (char)(chars[i] ^ 52); break;
        case 2: chars[i] = (char)(chars[i] ^ 52); break;
        case 3: chars[i] = (char)(chars[i] ^ 118); break;
        default: chars[i] = (char)(chars[i] ^ 112); break;
      }
    }
    return new String(chars);
  }
}
