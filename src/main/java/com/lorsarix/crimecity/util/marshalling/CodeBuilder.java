/*
 * Builds Java source text. The constructor writes the package, the imports and the class header,
 * callers then add indented lines through addLine and the paired start and end helpers, and
 * toString closes the class body. Each line passes through MessageFormat, so {n} placeholders are
 * substituted and literal braces must be quoted, as the helpers do with '{'. The indent depth and
 * the variable counter are shared mutable state, and each start call must be paired with its end
 * call to keep indentation balanced.
 */
package com.lorsarix.crimecity.util.marshalling;

import android.text.TextUtils;

import java.text.MessageFormat;
import java.util.Set;

public class CodeBuilder {
    
    private static final String indentString = "    ";
    private StringBuilder builder;
    private int indent;
    private int count;
    
    CodeBuilder(final String packageName, final String className, final String superClassName, final Set<String> imports) {
        builder = new StringBuilder();
        builder.append("package ").append(packageName).append(";\n\n");
        // Imports are written in the set's iteration order.
        for (final String importPath : imports) {
            builder.append("import ").append(importPath).append(";\n");
        }
        builder.append("public class ").append(className);
        if (superClassName != null) {
            builder.append(" extends ").append(superClassName);
        }
        builder.append(" {\n");
    }
    
    public void indent() {
        indent++;
    }
    
    public void dedent() {
        indent--;
    }
    
    public CodeBuilder addLine(final String line, final Object ... args) {
        appendIndent();
        builder.append(fragment(line, args)).append("\n");
        return this;
    }
    
    public String newVar(final String prefix) {
        // The counter is appended and then incremented, so newVar("v") gives "v0" and then "v1";
        // startMethod resets it, which makes names unique only within one method.
        return new StringBuilder(String.valueOf(prefix)).append(count++).toString();
    }
    
    public String fragment(final String fragment, final Object ... args) {
        // MessageFormat also treats single quotes as quoting and formats numeric arguments for the
        // default locale, so 1234 can come out as "1,234".
        return MessageFormat.format(fragment, args);
    }
    
    public void startIf(final String condition, final Object...args) {
        // the opening brace is quoted so MessageFormat treats it as literal text
        addLine("if (" + condition + ") '{'", args);
        indent();
    }
    
    public CodeBuilder endIf() {
        dedent();
        addLine("}");
        return this;
    }
        
    public void startMethod(final String returnType, final String methodName, final String ... args) {
        count = 0;
        // The parameter declarations are joined into one comma separated list for the signature.
        addLine("public {0} {1}({2}) '{'", returnType, methodName, TextUtils.join(", ", args));
        indent();
    }
    
    public void endMethod() {
        dedent();
        addLine("}");
    }
    
    public void startForEach(final String elemType, final String elemName, final String listName) {
        addLine("for ({0} {1} : {2}) '{'", elemType, elemName, listName);
        indent();
    }
    
    public CodeBuilder endForEach() {
        dedent();
        addLine("}");
        return this;
    }
    
    /**
     * The code built so far, with the class body closed.
     */
    @Override
    public String toString() {
        // The closing brace is added only to the returned string, so toString can be called
        // repeatedly and more lines can still be added afterwards.
        return builder.toString() + "}\n";
    }
    
    private void appendIndent() {
        // Each level adds four spaces; a depth of zero or below adds none.
        for (int i = 0; i < indent; i++) {
            builder.append(indentString);
        }
    }
}
