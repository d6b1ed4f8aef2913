/*
 * Sums a cost for each class element, taken from the GC time of the members the class owns. When
 * root flag 1048576 is set and debug mode is off, each member's block time is subtracted first and
 * the result is clamped at zero. The constructor stores the per-class sums as weighted columns
 * with their grand total. getGroup repeats the same cost rule for the members of one column, so
 * both views stay in step.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.format.FormatOptions;
import app.graph.ColumnarTable;
import app.graph.MergeableGraph;
import app.graph.WeightedMember;
import app.parse.AccessFlags;
import app.parse.Element;
import app.parse.Label;
import app.parse.MemberInfo;
import app.parse.ParseState;

/**
 * 显示程序流程的图形视图；
 */
final class DirectedFlowView extends ColumnarTable {
    private ClassInfo graph; //图的相关信息

    /**
     * 创建图形视图并确定流程的建立规则
     * @param graph 包含流程信息的数据表
     */
    public DirectedFlowView(ClassInfo graph) {
        // Bits 4 and 16 are copied from the root when set, and 0x30 is added under exactly the
        // condition that turns on subtractOverhead below.
        super((graph.getRoot().hasFlag(4) ? 4 : 0) | (graph.getRoot().hasFlag(16) ? 16 : 0)
                | (graph.getRoot().hasFlag(1048576) && !FormatOptions.debugMode
                     ? 0x30 : 0));

        this.graph = graph;
        //类相关信息，获取所有的访问标记，Label和MemberInfo
        AccessFlags accessFlags = this.graph.getRoot();                   //访问标记类

        //是否从开销中减去额外开销
        boolean subtractOverhead = accessFlags.hasFlag(1048576) && !FormatOptions.debugMode;

        Element[] elements = this.graph.getHandle().getClasses();
        MemberInfo[] methods = accessFlags.getMembers();
        int count = elements.length;
        int effectiveCount = methods.length;

        // Holds one slot per element, indexed like the element array, and slots of non-class
        // elements stay null. This relies on every member owner being a class element that sits at
        // its own index.
        WeightedMember targets[] = new WeightedMember[count];
        //初始化一个WeightedMember[]
        for (int j = 0; j < count; j++) {
            if (elements[j].isClass()) {
                targets[j] = new WeightedMember((Label) elements[j], 0);//长度以Label为准
            }
        }
        long total = 0;
        for (int k = 0; k < effectiveCount; k++) {
            MemberInfo mi = methods[k];
            Element label = mi.getClassRef().getOwner();
            // Members without an owner count toward no column and are left out of the total.
            if (label == null) {
                continue;
            }
            long value = mi.getGcTime();
            if (subtractOverhead) {
                value = value - mi.getBlockTime();
                // For example, a GC time of 5 with a block time of 8 gives 0 rather than -3, so no
                // member can lower a column or the total.
                if (value < 0) {
                    value = 0;
                }
            }
            //对应Label.index添加权重
            targets[label.index].addWeight(value);
            // The total adds the same clamped values that go into the columns, so it equals the
            // sum of all column weights.
            total += value;
        }

        super.compactColumns(targets);
        //传给列表的总权重
        super.setTotal(total);
    }

    /**
     * 返回一个图的头部，默认是有的；
     * @return      是否有图头部
     */
    public boolean hasHeader() {
        // Always true, whatever the root flags are.
        return true;
    }

    /**
     * @return      图的标题
     */
    public String getTitle() {
        return decodeText("");
    }

    /**
     * 根据给出的索引值，获取MemberInfo的Element之间的权重图
     * @param index         节点或边的索引
     * @return              MemberInfo的Element之间的权重图
     */
    public MergeableGraph getGroup(int index) {
        AccessFlags accessFlags = graph.getRoot();
        MemberInfo[] memberInfos = accessFlags.getMembers();
        boolean subtractOverhead = accessFlags.hasFlag(1048576) && !FormatOptions.debugMode;
        Element column = getColumn(index);
        // Unlike ContextEdgeSet this group is built as directed, and the last argument comes from
        // the handle's hasHeartRate.
        MergeableGraph relatedGraph = new MergeableGraph(decodeText("") + column.getFullName(true), decodeText(""), true,
                graph.getHandle().hasHeartRate());
        //给Label添加memberInfos间联系权重
        for (int j = 0; j < memberInfos.length; j++) {
            MemberInfo memberInfo = memberInfos[j];
            // This is an identity test against the column element, matching the owner check used
            // in the constructor.
            if (memberInfo.getClassRef().getOwner() == column) {
                long cost = memberInfo.getGcTime();
                if (subtractOverhead) {
                    cost = cost - memberInfo.getBlockTime();
                    if (cost < 0) {
                        cost = 0;
                    }
                }
                //在图中添加指向关系
                relatedGraph.addItem(memberInfo.getClassRef(), cost);
            }
        }
        relatedGraph.finish();
        return relatedGraph;
    }
    /**
     * Uses the same five-key XOR scheme as the other views, but with its own keys.
     */
    private static String decodeText(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 53; break;
                case 1: key = 82; break;
                case 2: key = 56; break;
                case 3: key = 90; break;
                default: key = 81; break;
            }
            chars[i] ^= key;
        }
        return new String(chars);
    }
}
