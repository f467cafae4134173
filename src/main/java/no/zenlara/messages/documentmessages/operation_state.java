/*
 * Hand-built enumeration of operation states, numbered by createType in declaration order: UNKNOWN
 * 0, RECEIVED 1, SECURED 2, COMPLETED 3, LOST 4. get returns the instance stored at a code and
 * throws IndexOutOfBoundsException outside 0 to 4. Instances made with the public constructor are
 * not added to types.
 */
package no.zenlara.messages.documentmessages;

import java.util.ArrayList;

public class operation_state {
    private final String name;
    private final int code;
    private static int num = -1;
    /**
     * getSize returns this fixed value; createType never updates it, so it stays 5 unless edited
     * along with the constants.
     */
    private static int size = 5;
    private static ArrayList types = new ArrayList(size);

    public static operation_state createType(String name) {
        num++;
        operation_state tmp = new operation_state(name, num);
        types.add(tmp);
        return tmp;
    }

    public static operation_state get(int num) {
        return (operation_state) types.get(num);
    }

    public static int getSize() {
        return size;
    }

    public operation_state(String name, int num) {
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

    public static final operation_state UNKNOWN = createType("UNKNOWN");
    public static final operation_state RECEIVED = createType("RECEIVED");
    public static final operation_state SECURED = createType("SECURED");
    public static final operation_state COMPLETED = createType("COMPLETED");
    public static final operation_state LOST = createType("LOST");

}
