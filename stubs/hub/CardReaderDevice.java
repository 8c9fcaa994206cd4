package hub;

import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in (not the product): the NFC (id 80) or RFID (id 60) card reader attached to the hub
 * stand-in {@link HubStandIn}. It stands for the reader hardware: every payload sent to it (a
 * directIO command, for example) is answered with one card read, a data frame tagged with the
 * reader's id. The card read is a setting in hex: {@code nfc.card} or {@code rfid.card}.
 */
public class CardReaderDevice implements HubDevice {

    public static final int NFC = 80;
    public static final int RFID = 60;

    private final int id;
    private final byte[] card;

    public CardReaderDevice(int id, Properties settings) {
        this.id = id;
        String key = id == NFC ? "nfc.card" : "rfid.card";
        String fallback = id == NFC ? "04A1B2C3D4E5F6" : "E2003412B802011812345678";
        card = HubStandIn.parseHex(settings.getProperty(key, fallback));
    }

    @Override
    public void onPayload(byte[] payload, Link link) throws IOException {
        System.out.println((id == NFC ? "nfc " : "rfid") + " command " + HubStandIn.dump(payload)
                + " -> card " + HubStandIn.dump(card));
        link.send(id, card.clone());
    }
}
