/*
 * Parses a text description of subsystems into linked ISubsystem objects created by
 * SystemConfigManager. Each entry has the form name:flag:flag, where each flag is 0 or 1, and
 * entries joined by single commas form a chain. Square brackets open an entry whose following
 * content hangs below it, and parentheses group a list under the same parent. The StringBuffer
 * works as a shared cursor: getNextSymbol removes what it reads in place, so each method continues
 * from where the previous one stopped. parseConfig returns the head of the first chain.
 */
package com.melvevel.esp.content.http;

import com.melvevel.esp.content.config.ISubsystem;
import com.melvevel.esp.content.config.SystemConfigManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * This is a helper class for parsing configuration information
 *
 */
final class SystemConfigParser {
    public static ISubsystem parseConfig(String configStr) throws SystemException {
        StringBuffer cs = new StringBuffer(configStr);
        ISubsystem curTree = parseSubsystemDesc(cs, null);
        // parseSubsystemDesc returns the tail of the chain, so the loop walks back through
        // getPreviousSubsystem to return the head.
        ISubsystem tree = curTree;
        while (tree!=null && tree.getPreviousSubsystem()!=null) {
            tree=tree.getPreviousSubsystem();
        }
        if (cs.length()==0) {
            return tree;
        } else if (cs.charAt(0)==',') {
            cs = new StringBuffer(cs.toString().substring(1));
            // Groups after the first chain hang below its tail, as inside brackets.
            parse(cs, curTree);
            return tree;
        } else {
            throw new SystemException("Expected , got "+cs.charAt(0));
        }
    }

    /**
     * Dispatches on the first remaining character and returns when it meets anything other than [,
     * ( or a comma. That leaves the closing ] or ) for the caller to check.
     */
    static ISubsystem parse(StringBuffer cs, ISubsystem tree) throws SystemException {
        String configStr=cs.toString();
        while (cs.length()>0) {
            // configStr is a snapshot of the buffer, refreshed at the end of each pass because the
            // buffer shrinks as symbols are consumed.
            GrammarType nextType = findNextType(configStr);

            if (nextType==GrammarType.SUBSYSTEMDESC) {
                checkNextSymbol(cs, "[");
                ISubsystem curTree = parseSubsystemDesc(cs, tree);
                if (configStr.length() > 0 && configStr.charAt(0)!=']') {
                    parse(cs, curTree);
                }
                checkNextSymbol(cs, "]");
            } else if (nextType==GrammarType.SUBSYSTEMLIST) {
                checkNextSymbol(cs, "(");
                // Entries inside a parenthesised list are all attached to the same parent tree
                // rather than chained to each other.
                parse(cs, tree);

                checkNextSymbol(cs, ")");
            } else if (nextType==GrammarType.STOP) {
                checkNextSymbol(cs, ",");
            } else {
                return tree;
            }
            configStr=cs.toString();
        }
        return tree;

    }

    private static void checkNextSymbol(StringBuffer configStr, String expected) throws SystemException {
        String symbol = getNextSymbol(configStr);
        if (!symbol.equals(expected)) {
            if (configStr.length() > 0) {
                throw new SystemException("Unable to parse configStr, expected "+ expected + ", got {1} " +configStr.charAt(0));
            } else {
                throw new SystemException("Unable to parse configStr, expected "+ expected + ", got {1} " +configStr);
            }
        }
    }

    /**
     * Parses one entry, attaches it below tree, then keeps chaining while the input starts with a
     * single comma followed by something other than another comma or (. For a:1:0,b:0:1,,c:1:1 it
     * links a to b, stops at ",," and returns b, the tail.
     */
    private static ISubsystem parseSubsystemDesc(StringBuffer configStr, ISubsystem tree) throws SystemException {
        ISubsystem parsed = parseSubsystemDesc(configStr);
        if (tree!=null) {
            tree.addNextSubsystem(parsed);
        }
        ISubsystem curTree =parsed;

        // length()>1 guards the read of charAt(1); a lone trailing comma ends the chain and stays
        // unconsumed.
        while (configStr.length()>1 && configStr.charAt(0)==',' && configStr.charAt(1)!=',' && configStr.charAt(1)!='(') {
            replace(configStr,configStr.toString().substring(1));
            parsed = parseSubsystemDesc(configStr);
            curTree.addNextSubsystem(parsed);
            curTree=parsed;
        }
        return curTree;
    }



    /**
     * Reads five symbols in order: name, colon, first flag, colon, second flag. Each flag must
     * parse to 0 or 1, and any other number raises SystemException with the expected-format
     * message.
     */
    private static ISubsystem parseSubsystemDesc(StringBuffer configStr) throws SystemException {
        String name = getNextSymbol(configStr);
        String colon = getNextSymbol(configStr);
        if (!colon.equals(":")) {
            throw new SystemException("Expected subsystemName:[0|1]:[0|1]");
        }
        boolean firstFlag;
        boolean secondFlag;
        try {

            int val=Integer.parseInt(getNextSymbol(configStr));
            if (val==0) {
                firstFlag=false;
            } else if (val==1) {
                firstFlag=true;
            } else {
                throw new SystemException("Expected subsystemName:[0|1]:[0|1]");
            }

            colon = getNextSymbol(configStr);
            if (!colon.equals(":")) {
                throw new SystemException("Expected subsystemName:[0|1]:[0|1]");
            }

            val=Integer.parseInt(getNextSymbol(configStr));
            if (val==0) {
                secondFlag=false;
            } else if (val==1) {
                secondFlag=true;
            } else {
                throw new SystemException("Expected subsystemName:[0|1]:[0|1]");
            }

        } catch (SystemException e) {
            throw new SystemException("Expected subsystemName:[0|1]:[0|1]");
        }
        return SystemConfigManager.createSubsystem(name, firstFlag, secondFlag);
    }

    /**
     * Only the first character decides the type; empty input is rejected, although parse calls
     * this only while input remains.
     */
    private static GrammarType findNextType(String configStr) throws SystemException {
        if (configStr.length()==0) {
            throw new SystemException("Illegal syntax :"+configStr);
        }
        if (configStr.charAt(0)=='(') {
            return  GrammarType.SUBSYSTEMLIST;
        } else if (configStr.charAt(0)=='[') {
            return  GrammarType.SUBSYSTEMDESC;
        } else if (configStr.charAt(0)==',') {
            return  GrammarType.STOP;
        } else {
            return  GrammarType.OTHER;
        }
    }

    /**
     * Reads characters until one of ( ) , [ ] : appears. If nothing came before the delimiter, the
     * delimiter itself is returned and consumed. Otherwise the text before it is returned and the
     * delimiter stays at the front of the buffer. For abc:1 the calls return abc, then :, then 1,
     * and the buffer ends empty.
     */
    private static String getNextSymbol(StringBuffer cf) throws SystemException {
        String configStr = cf.toString();
        StringReader reader = new StringReader(configStr);
        BufferedReader bufReader = new BufferedReader(reader);
        String symbol = "";
        try {
            while(true) {
                int next = bufReader.read();
                if (next==-1) {
                     replace(cf, "");
                     return symbol;
                } else {
                    char c=(char)next;
                    if (c=='(' || c==')' || c==',' || c==']' || c=='[' || c==':') {
                        // Consume the rest of the input; a delimiter at the end leaves nothing behind
                        String rest = bufReader.readLine();
                        if (symbol.equals("")) {
                             replace(cf, rest==null ? "" : rest);
                             return symbol + c;

                        } else {
                            replace(cf, rest==null ? String.valueOf(c) : c+rest);
                            return symbol;
                        }
                    } else {
                        symbol = symbol + c;
                    }
                }
            }
        } catch (IOException e) {
            throw new SystemException(e.getMessage());
        } finally {
            try {
                if (bufReader!=null) {
                    bufReader.close();
                }
                if (reader!=null) {
                    reader.close();
                }
            } catch (IOException ioe) {
            }
        }
    }

     /**
      * Rewrites the buffer in place, so the StringBuffer shared by all parse methods reflects what
      * has been consumed.
      */
     private static void replace(StringBuffer buf, String str) {
        buf.delete(0, buf.length());
        buf.append(str);

    }

}
