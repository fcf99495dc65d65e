/*
 * Checks the consumer info screen for consumer 1001. It reads the label and value of each row, in
 * screen order, from the layout's children, then compares the full label order and a few values.
 */
package com.velnobex.meghaconsumerportel;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.velnobex.meghaconsumerportel.Activity.ConsumerInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The consumer's details as label/value rows. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerInfoTest {

    @Rule
    public final TestApp.Server server = new TestApp.Server();

    @Test
    public void domesticConsumerRowsInOrderWithTitleAndAddress() {
        ConsumerInfoActivity info = TestApp.open(TestApp.login("1001", "gas@1001"), R.id.consumerInfoBTN, ConsumerInfoActivity.class);

        ViewGroup layout = info.findViewById(R.id.consumerLayout);
        Map<String, String> rows = new LinkedHashMap<>();
        // Only even-index children are read as rows, each with a label first and a value second,
        // so odd children are skipped.
        for (int i = 0; i < layout.getChildCount(); i += 2) {
            ViewGroup row = (ViewGroup) layout.getChildAt(i);
            rows.put(((TextView) row.getChildAt(0)).getText().toString(), ((TextView) row.getChildAt(1)).getText().toString());
        }
        // A LinkedHashMap keeps insertion order, so this compares the rows in display order:
        // twenty labels, ending with Address. A repeated label would collapse into one entry and
        // fail the match.
        assertEquals(Arrays.asList("Name", "Consumer Status", "Consumer Number", "Father's Name", "Type of Connection",
                "Email", "Aadhar", "Contact Number", "Alternative Mobile", "Usage Appliance", "LPG No", "Payment Mode",
                "PNG Price As Per Agreement", "Property Type", "House Type", "Nearest Consumer", "Persons",
                "Existing Fuel", "Refer By", "Address"), Arrays.asList(rows.keySet().toArray()));
        assertEquals("Mr. Arjun Mehra", rows.get("Name"));
        assertEquals("Active", rows.get("Consumer Status"));
        // The agreed price uses the same rupee format as bill amounts.
        assertEquals("₹48.50", rows.get("PNG Price As Per Agreement"));
        // The address parts are joined with commas, and the last one is attached by a hyphen.
        assertEquals("Flat 12, Block B, Green Court, Lakeview Colony, Riverton, Near City Park, Lakeview, Riverton, Westland-560101",
                rows.get("Address"));
    }
}
