package app.filter;

import app.core.Diagnostics;
import app.parse.ClassRef;
import app.parse.Element;
import app.parse.Label;
import app.parse.TreeElement;

/**
 * Matches classes and members by class name, member name, descriptor and source.
 * A part that is null matches anything.
 */
public final class MemberMatcher
{

   /**
    * The fully qualified className name.
    */
   private String className;

   /**
    * The member name within the className. Null matches any member.
    */
   private String memberName;

   /**
    * The descriptor of the member.
    */
   private String descriptor;

   /**
    * The source to match.
    */
   private String sourceName;

   public MemberMatcher(String className, String methodName, String descriptor) {
      this.className = className;
      this.memberName = methodName;
      this.descriptor = descriptor;
   }

   public MemberMatcher(String className, String methodName, String descriptor, String source) {
      this(className, methodName, descriptor);
      this.sourceName = source;
   }

   public boolean matchesClassInfo(ClassRef classInfo) {
      if (className != null && !className.equals(classInfo.getOwnerName(true))) {
         return false;
      }
      if (memberName != null && !memberName.equals(classInfo.getName())) {
         return false;
      }
      if (descriptor != null && !descriptor.equals(classInfo.getSignature(true))) {
         return false;
      }
      return true;
   }

   public boolean matchesFieldInfo(Label fieldInfo) {
      if (className != null && !className.equals(fieldInfo.getPackageName())) {
         return false;
      }
      if (memberName != null && !memberName.equals(fieldInfo.getFullName(false))) {
         return false;
      }
      return true;
   }

   public boolean matchesMethodInfo(Element methodInfo) {
      if (className != null && !className.equals(methodInfo.getPackageName())) {
         return false;
      }
      if (memberName != null && !memberName.equals(methodInfo.getFullName(false))) {
         return false;
      }
      return true;
   }

   public boolean matchesSourceInfo(TreeElement sourceInfo) {
      if (sourceName != null && !sourceName.equals(sourceInfo.getLabel())) {
         return false;
      }
      if (className != null && !className.equals(sourceInfo.getOwner().getPackageName())) {
         return false;
      }
      if (memberName != null && !memberName.equals(sourceInfo.getOwner().getFullName(false))) {
         return false;
      }
      return true;
   }

   // dump the set's contents
   public String toString() {
      StringBuffer setfile = new StringBuffer(100);
      if (className != null) {
         // the containing class. fully-qualified package name
         setfile.append(className);
      }
      else {
         // all classes
         setfile.append('*');
      }
      setfile.append('.');
      if (memberName != null) {
         // member either field or method name
         setfile.append(memberName);
      }
      else {
         // fields or methods not specified
         setfile.append('*');
      }
      // a descriptor and a source are never both set
      Diagnostics.reportFailure(descriptor == null || sourceName == null, decryptSpec(""));
      // source file
      if (sourceName != null) {
         setfile.append('@');
         setfile.append(sourceName);
      }
      else {
         setfile.append('.');
         // the descriptor of the members
         if (descriptor != null) {
            setfile.append(descriptor);
         }
         else {
            // any descriptor
            setfile.append('*');
         }
      }
      return setfile.toString();
   }
   private static String decryptSpec(String val) {
      char[] arr = (val).toCharArray();
      for (int i = 0, len = arr.length; i < len; ++i) {
         arr[i] = (char)(arr[i] ^ switch(i%5) {case 0: yield 'S';case 4: yield '\\';case 1: yield 'e';case 2: yield 'Z';default: yield '*';});
      }
      return new String(arr);
   }
}
