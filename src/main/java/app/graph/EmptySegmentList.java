package app.graph;

/**
 * Empty route entry graph.
 */
final class EmptySegmentList extends EntryGraph
{
   public EmptySegmentList() {
      super(0);
      // don't need any data
      setEntries(new RouteEntry[0], 0);
   }
}
