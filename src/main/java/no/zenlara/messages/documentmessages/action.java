/*
 * Hand-built enumeration of suggested actions. Each createType call takes the next code from num,
 * starting at 0, and records the instance in types so get can map a code back. The constants below
 * become RESUBMIT 0, LIMITED_RESUBMIT 1, DROP 2 and TERMINATE 3.
 */
package no.zenlara.messages.documentmessages;

import java.util.ArrayList;

public class action {
    private final String name;
    private final int code;
    /**
     * These statics are declared above the constants so they are initialized first; otherwise
     * createType would find types still null.
     */
    private static int num = -1;
    private static int size = 4;
    private static ArrayList types = new ArrayList(size);

    public static action createType(String name) {
        num++;
        action tmp = new action(name, num);
        types.add(tmp);
        return tmp;
    }

    public static action get(int num) {
        return (action) types.get(num);
    }

    public static int getSize() {
        return size;
    }

    public action(String name, int num) {
        this.name = name;
        code = num;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return getClass() + "[" + getName() + ":" + getCode() + "]";
    }

    public static final action RESUBMIT = createType("RESUBMIT");
    public static final action LIMITED_RESUBMIT = createType("LIMITED_RESUBMIT");
    public static final action DROP = createType("DROP");
    public static final action TERMINATE = createType("TERMINATE");

}
