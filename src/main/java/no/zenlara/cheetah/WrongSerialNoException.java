/*
 * Signals that a packet's leading serial number differed from the expected one; the message shows
 * both numbers.
 */
package no.zenlara.cheetah;

import java.io.IOException;

import no.zenlara.net.IPacket;

public class WrongSerialNoException extends IOException {

    public WrongSerialNoException(IPacket packet, int expectedNo, int no, Object type, Class msgClass) {
        super("Wrong serial no. "+no+", expected "+expectedNo+" for "+type+" ("+msgClass+" "+packet+")");
    }

}
