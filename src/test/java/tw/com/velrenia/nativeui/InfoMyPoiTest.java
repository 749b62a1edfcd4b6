package tw.com.velrenia.nativeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnevan.PapagoJNI;
import com.pelnevan.X8VN.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class InfoMyPoiTest {

    @Before
    public void setUp() throws Exception {
        InfoScreens.engineUp();
        // the car stands at the engine's start position (105.844 E, 21.05 N)
        save("Old Quarter Office", 105900000, 21100000);
        // In microdegrees the cafe is about 0.001° east and 0.0005° north of the car, while the
        // office is about 0.056° east and 0.05° north, so the cafe is the nearer one.
        save("Corner Cafe", 105845000, 21050500);
    }

    @After
    public void tearDown() throws Exception {
        InfoScreens.engineDown();
    }

    private static void save(String name, int x, int y) {
        JavaSMyPOIInfo poi = new JavaSMyPOIInfo();
        poi.wszName = name;
        poi.pntGIS_X = x;
        poi.pntGIS_Y = y;
        PapagoJNI.Jni_SaveMyPOI(poi);
    }

    /** A context-menu choice on one row, as the list's long-press menu hands it over. */
    private static RoboMenuItem choice(final int id, final int position) {
        // Overriding getMenuInfo supplies the AdapterContextMenuInfo that a long press would
        // attach, with the row as both position and id. Its target view is left null.
        RoboMenuItem item = new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
        return item;
    }

    @Test
    public void savedPoiIsEditedAndTheListResortedByDistance() {
        PPGMyPOIList list = Robolectric.buildActivity(PPGMyPOIList.class).setup().get();
        // Before any sort, the rows follow the order the points were saved in.
        assertEquals(Arrays.asList("Old Quarter Office", "Corner Cafe"), InfoScreens.names(list));

        list.onContextItemSelected(choice(2, 1));   // edit
        Intent edit = InfoScreens.nextStarted(list);
        assertEquals(PPGMyPOIEdit.class.getName(), edit.getComponent().getClassName());
        // The editor is built from the captured intent, which is what tells it to open on row 1,
        // Corner Cafe.
        PPGMyPOIEdit editor = Robolectric.buildActivity(PPGMyPOIEdit.class, edit).setup().get();
        assertEquals("Corner Cafe", ((EditText) editor.findViewById(R.id.mypoieditname)).getText().toString());
        ((EditText) editor.findViewById(R.id.mypoieditname)).setText("Corner Bakery");
        editor.findViewById(R.id.mypoiicontel).performClick();   // the layer picker
        Intent pick = InfoScreens.nextStarted(editor);
        PPGMyPOILayerList layers = Robolectric.buildActivity(PPGMyPOILayerList.class, pick).setup().get();
        // Row 3 of the layer list is tapped, so the editor then shows layer 3's engine name and
        // the saved record's nLayerIndex is 3.
        InfoScreens.tap(InfoScreens.contentList(layers), 3);
        // Robolectric does not pass results between activities by itself, so the picker's result
        // intent is delivered to the editor by hand, as the editor's is to the list below.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(layers).getResultIntent());
        assertEquals(PapagoJNI.Jni_GetMyPOILayerName(3),
                ((TextView) editor.findViewById(R.id.mypoiedittype)).getText().toString());
        editor.findViewById(R.id.SavePoiBtn).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The edit replaces the record in place: row 1 keeps its position but shows the new name.
        assertEquals(Arrays.asList("Old Quarter Office", "Corner Bakery"), InfoScreens.names(list));
        assertEquals(3, ((JavaSMyPOIInfo) PapagoJNI.MyPOIDataItems.get(1)).nLayerIndex);

        // Sorting by distance puts the bakery, about 0.0011° from the car, ahead of the office,
        // about 0.075° away.
        shadowOf(list).clickMenuItem(R.id.sortbydist);
        assertEquals(Arrays.asList("Corner Bakery", "Old Quarter Office"), InfoScreens.names(list));
        // the order is kept in the options: a new list opens sorted the same way
        assertEquals(1, PapagoJNI.Jni_GetPPGOption().nMyPOISortType);
        PPGMyPOIList again = Robolectric.buildActivity(PPGMyPOIList.class).setup().get();
        assertEquals(Arrays.asList("Corner Bakery", "Old Quarter Office"), InfoScreens.names(again));
    }

    @Test
    public void homeNavigateAndDeleteActOnTheChosenPoi() {
        PPGMyPOIList list = Robolectric.buildActivity(PPGMyPOIList.class).setup().get();
        // Setting row 0 as home sets the engine's home flag and moves that record into layer 7,
        // with that layer's engine name as its type name.
        list.onContextItemSelected(choice(9001, 0));   // set as home
        assertEquals(1, PapagoJNI.Jni_IsHome());
        JavaSMyPOIInfo home = (JavaSMyPOIInfo) PapagoJNI.MyPOIDataItems.get(0);
        assertEquals(7, home.nLayerIndex);
        assertEquals(PapagoJNI.Jni_GetMyPOILayerName(7), home.wszTypeName);

        list.onContextItemSelected(choice(9003, 0));   // unset home
        assertEquals(0, PapagoJNI.Jni_IsHome());
        assertEquals(0, ((JavaSMyPOIInfo) PapagoJNI.MyPOIDataItems.get(0)).nLayerIndex);

        // Navigating to row 1 both starts a route in the engine and opens NaviScene.
        list.onContextItemSelected(choice(0, 1));   // navigate
        assertEquals(NaviScene.class.getName(), InfoScreens.nextStarted(list).getComponent().getClassName());
        assertTrue(PapagoJNI.isRoute());

        // Deleting row 0 refreshes the list at once, leaving only the cafe.
        list.onContextItemSelected(choice(4, 0));   // delete
        assertEquals(Arrays.asList("Corner Cafe"), InfoScreens.names(list));
    }
}
