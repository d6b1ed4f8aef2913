/*
 * Builds a sorted table of the root call graph's members, each weighted by its allocation count,
 * and for each member a group of the links leaving it. The constructor and getGroup both read the
 * ClassInfo's root, and each may subtract block time under its own flag test. getGroup rereads the
 * root on every call.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.EntryGraph;
import app.graph.MergeableGraph;
import app.graph.RouteComparator;
import app.graph.RouteEntry;
import app.parse.AccessFlags;
import app.parse.ClassRef;
import app.parse.Link;
import app.parse.MemberInfo;

final class ExtendedMemberTable
  extends EntryGraph
{
  // ## Instance Fields:

  private ClassInfo info;

  // ## Constructors:

  public ExtendedMemberTable(ClassInfo info)
  {
    // Flag word for the parent: 1 unless the root has flag 2, plus 4 and 16 copied from the root,
    // plus 48 when flag 524288 is set outside debug mode. Example: root flags 4|524288 with
    // debugMode off give 1|4|48 = 53.
    super((info.getRoot().hasFlag(2) ? 0 : 1)
      | (info.getRoot().hasFlag(4) ? 4 : 0)
      | (info.getRoot().hasFlag(16) ? 16 : 0)
      | (info.getRoot().hasFlag(524288) && !FormatOptions.debugMode ?
          48 :
          0));

    this.info = info;

    boolean excludeOverhead = false;
    AccessFlags flags = this.info.getRoot();

    // Block time is dropped when flag 524288 is set and either debug mode is off or tracing is on.
    if(flags.hasFlag(524288)
      && (!FormatOptions.debugMode || Profile.traced))
    {
      excludeOverhead = true;
    }

    // Build one entry per member, then sort them.
    MemberInfo[] members = flags.getMembers();
    int length = members.length;

    RouteEntry[] entries = new RouteEntry[length];
    int index = 0;

    while(index < length) {
      MemberInfo member = members[index];

      long size = member.getAllocCount();

      if(!Profile.traced) {
        if(excludeOverhead) {
          // Clamped at zero, so a member whose block time exceeds its allocations (100 less 130)
          // weighs 0 rather than -30.
          size -= member.getBlockTime();

          if(size < 0) {
            size = 0;
          }
        }

        entries[index] = new RouteEntry(member.getClassRef(), size);
      }

      index++;
    }

    new RouteComparator().sortFirst(entries, length);
    setEntries(entries, length);
  }

  // ## Methods:

  public boolean hasHeader()
  {
    // Requires flag 4194304, plus either debug mode or flags 524288 and 536870912 being both set
    // or both clear.
    return info.getRoot().hasFlag(4194304)
      && (info.getRoot().hasFlag(524288) ==
        info.getRoot().hasFlag(536870912) || FormatOptions.debugMode);
  }

  public String getTitle()
  {
    return xorDecode("");
  }

  public MergeableGraph getGroup(int index)
  {
    Link[] links = info.getRoot().getLinks();
    boolean excludeOverhead = false;
    AccessFlags flags = this.info.getRoot();

    // hasFlag needs every bit of the mask, so 537395200, which is 536870912 plus 524288, requires
    // both of those flags, while the constructor tests 524288 alone.
    if(flags.hasFlag(537395200)
      && (!FormatOptions.debugMode || Profile.traced))
    {
      excludeOverhead = true;
    }

    ClassRef ref = getClassRef(index);

    MergeableGraph table = new MergeableGraph(
      xorDecode("") + ref.getName(),
        excludeOverhead ?
          xorDecode("") :
          xorDecode(""),
      false, info.getHandle().hasHeartRate());

    int linksLength = links.length;

    int i = 0;
    while(i < linksLength) {
      Link link = links[i];
      ClassRef source = link.getSource().getClassRef();

      // keep only links leaving the selected class, listed by their target
      if(!Profile.traced) {
        // ClassRefs are compared by identity. Under tracing this filter is skipped and every link
        // is added, keyed by its source.
        if(source != ref) {
          i++;
          continue;
        }

        source = link.getTarget().getClassRef();
      }

      long size = link.getAllocCount();

      if(!Profile.traced) {
        if(excludeOverhead) {
          size -= link.getBlockTime();

          if(size < 0) {
            size = 0;
          }
        }
      }

      table.addItem(source, size);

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
        case 0: chars[i] = (char)(chars[i] ^ 45); break;
        case 1: chars[i] = (char)(chars[i] ^ 110); break;
        case 2: chars[i] = (char)(chars[i] ^ 78); break;
        case 3: chars[i] = (char)(chars[i] ^ 35); break;
        default: chars[i] = (char)(chars[i] ^ 9); break;
      }
    }
    return new String(chars);
  }
}
