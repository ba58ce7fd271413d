/*
 * Checks bundled library code that needs no backend: the contact and message stores through
 * insert, query, update and delete, PushApplication's parsing of JSON replies into Httpbackdata
 * and maps, and a game Room's separate counts of users and spectators. The stores are built on
 * Robolectric's application context.
 */
package ren.xinfa.ddle;

import static org.junit.Assert.*;

import android.content.Context;

import com.selrelio.app.PushApplication;
import com.selrelio.bean.Httpbackdata;

import cn.zenverix.contacts.daompl.ContactService;
import cn.zenverix.contacts.daompl.MsgService;
import cn.zenverix.contacts.model.Contact;
import cn.zenverix.contacts.model.Msg;

import it.ixnetec.smartfoxclient.data.Room;
import it.ixnetec.smartfoxclient.data.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code's libraries: the contacts and messages stores, the reply parser, the game rooms. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The two-byte image is there to check that binary data comes back unchanged.
     */
    private static Contact contact(String name, String pinyin) {
        Contact c = new Contact();
        c.setName(name);
        c.setNamePinyin(pinyin);
        c.setImage(new byte[] { 1, 2 });
        return c;
    }

    @Test
    public void contactsRoundTrip() {
        ContactService service = new ContactService(context);
        service.insert(contact("Wang", "wang"));
        service.insert(contact("Li", "li"));
        // A condition of 1=1 matches every row; here li comes before wang until a contact is
        // joined, which moves it to the front.
        List<Contact> all = service.getContactsByCondition("1=1");
        assertEquals("li", all.get(0).getNamePinyin());
        Contact wang = all.get(1);
        service.joinddle(wang.getId() + "");
        all = service.getContactsByCondition("1=1");
        assertEquals("joined contacts come first", "Wang", all.get(0).getName());
        assertTrue(all.get(0).getIsDdle());
        assertArrayEquals(new byte[] { 1, 2 }, all.get(0).getImage());

        wang.setNickName("W");
        service.update(wang);
        // Conditions are passed as text, such as name='Wang', and the nickname written by update
        // is read back through one.
        assertEquals("W", service.getContactsByCondition("name='Wang'").get(0).getNickName());
        service.delete(wang.getId());
        assertEquals(1, service.getContactsByCondition("1=1").size());
        service.deleteAll();
        assertEquals(0, service.getContactsByCondition("1=1").size());
    }

    @Test
    public void messagesRoundTrip() {
        MsgService service = new MsgService(context);
        Msg m = new Msg();
        m.setId(7);
        m.setThreadId(3);
        m.setAddress("10086");
        m.setMsgMark(1);
        // An apostrophe and Chinese characters in the content check that both survive storing and
        // reading.
        m.setContent("it's 点点乐");
        service.insert(m);
        List<Msg> got = service.getMsgsByCondition("threadId=3");
        assertEquals(1, got.size());
        assertEquals("it's 点点乐", got.get(0).getContent());
        // The id set before insert is the id read back.
        assertEquals(7, got.get(0).getId());
        service.deleteAll();
        assertTrue(service.getMsgsByCondition("1=1").isEmpty());
    }

    @Test
    public void replyParsing() {
        PushApplication app = PushApplication.getInstance();
        // restype 1 marks success; data becomes a map of strings, so the number 5 reads back as
        // "5", and datalist becomes one map per element, two here.
        Httpbackdata ok = app.strTopBackData("{\"restype\":1,\"data\":{\"uid\":5,\"name\":\"a\"},\"datalist\":[{\"k\":\"1\"},{\"k\":\"2\"}]}");
        assertTrue(ok.isSuccess());
        assertEquals("5", ok.getDataMap().get("uid"));
        ArrayList<HashMap<String, String>> list = ok.getDataListArray();
        assertEquals(2, list.size());
        assertEquals("2", list.get(1).get("k"));

        // restype 0 marks failure, and the reason is still read from data's errormsg.
        Httpbackdata failed = app.strTopBackData("{\"restype\":0,\"data\":{\"errormsg\":\"密码错误\"}}");
        assertFalse(failed.isSuccess());
        assertEquals("密码错误", failed.getDataMap().get("errormsg"));
        // An empty string parses to an empty map rather than failing.
        assertTrue(app.strToMap("").isEmpty());
    }

    @Test
    public void roomCountsUsersAndSpectators() {
        Room game = new Room(1, "ddle-10", 50, 5, false, true, false, false, 0, 0);
        User spectator = new User(2, "s");
        spectator.setIsSpectator(true);
        // Spectators are counted apart from players, and removing an id that isn't in the room,
        // here 9, changes nothing.
        game.addUser(new User(1, "p"), 1);
        game.addUser(spectator, 2);
        assertEquals(1, game.getUserCount());
        assertEquals(1, game.getSpectatorCount());
        game.removeUser(2);
        game.removeUser(9);
        assertEquals(0, game.getSpectatorCount());
        assertEquals("p", game.getUser("p").getName());
    }
}
