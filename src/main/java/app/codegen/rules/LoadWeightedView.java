/*
 * Weights each class element by the allocation counts of the members it owns and stores these as
 * columns with their total. Before it is summed, a member is skipped if its class name starts with
 * either of two prefixes or if it has no owner. getGroup lists the members of one column with
 * their raw allocation counts. It applies only the owner test, not the prefix test.
 */
package app.codegen.rules;

import app.filter.ClassInfo;
import app.graph.ColumnarTable;
import app.graph.MergeableGraph;
import app.graph.WeightedMember;
import app.parse.AccessFlags;
import app.parse.Element;
import app.parse.Label;
import app.parse.MemberInfo;

/**
 * 基于加载分布提供度量图形的接口。
 */
final class LoadWeightedView extends ColumnarTable {
    private ClassInfo graph; //图的相关信息

    /**
     * 创建方法图形视图，并初始化序号->Label 的数组；
     * @param graph 一个ClassInfo表示类的信息，用于构建图形视图
     */
    public LoadWeightedView(ClassInfo graph) {
        // Only bit 16 is copied from the root into the table flags.
        super(graph.getRoot().hasFlag(16) ? 16 : 0);
        this.graph = graph;
        //类相关信息，获取所有的访问标记，Label和MemberInfo
        AccessFlags accessFlags = this.graph.getRoot();                   //访问标记类
        Element[] labels = this.graph.getHandle().getClasses();
        MemberInfo[] list = accessFlags.getMembers();
        int size = labels.length;
        int count = list.length;
        // Holds one slot per element, and slots of non-class elements stay null. This relies on
        // each member owner being a class element at its own index.
        WeightedMember freqs[] = new WeightedMember[size];
        //将Label用WeightedMember包装，添加到freqs中排列
        for (int j = 0; j < size; j++) {
            if (labels[j].isClass()) {
                freqs[j] = new WeightedMember((Label) labels[j], 0);
            }
        }
        long total = 0;
        //对MemberInfo进行循环，并添加所有成员的权重
        for (int k = 0; k < count; k++) {
            MemberInfo memberInfo = list[k];
            String className = memberInfo.getClassRef().getName();
            //跳过名称以指定前缀开头的成员
            if (className.startsWith(decodeText("")) || className.startsWith(decodeText(""))) {
                continue;
            }
            Element label = memberInfo.getClassRef().getOwner();
            if (label == null) {
                continue;
            }
            //对应Label.index添加权重
            freqs[label.index].addWeight(memberInfo.getAllocCount());
            // This applies the same filters as the column weights, so the total equals their sum.
            total += memberInfo.getAllocCount();
        }
        super.compactColumns(freqs);
        //传给列表的总权重
        super.setTotal(total);
    }

    /**
     * 返回一个图的头部，默认是有的；
     * @return      是否有图头部
     */
    public boolean hasHeader() {
        // Always true.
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
        Element label = getColumn(index);
        MergeableGraph relatedGraph = new MergeableGraph(decodeText("") + label.getFullName(true), decodeText(""),
                true, this.graph.getHandle().hasHeartRate());
        //给Label添加memberInfos间联系权重
        for (int j = 0; j < memberInfos.length; j++) {
            MemberInfo memberInfo = memberInfos[j];
            // The prefix filter is not applied here. If a column holds members with counts 10 and
            // 4 and the 4 was skipped by prefix, the column weighs 10 but its group lists both.
            if (memberInfo.getClassRef().getOwner() == label) {
                //在图中添加memberInfo与label的联系
                relatedGraph.addItem(memberInfo.getClassRef(), memberInfo.getAllocCount());
            }
        }
        // finish sorts the collected items, and no addItem may follow it.
        relatedGraph.finish();
        return relatedGraph;
    }
    /**
     * Each character is XORed with one of five keys chosen by its index mod 5.
     */
    private static String decodeText(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 112; break;
                case 1: key = 127; break;
                case 2: key = 95; break;
                case 3: key = 66; break;
                default: key = 6; break;
            }
            chars[i] ^= key;
        }
        return new String(chars);
    }
}
