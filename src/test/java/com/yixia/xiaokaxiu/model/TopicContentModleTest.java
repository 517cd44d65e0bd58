package com.yixia.xiaokaxiu.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The topic page reads the topic with its share texts and its starter; the hot list drops a topic
 * it already holds, judged by topicid.
 */
public class TopicContentModleTest {

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    @Test
    public void topicPageReadsShareAndStarterAndHotListDropsRepeats() {
        TopicContentModle topic = TopicContentModle.initWithDataDic(
                json("{\"topicid\":\"17\",\"topic\":\"#sing#\",\"toptype\":\"1\",\"all_musics\":3}"),
                json("{\"qZone_other\":\"zone text\",\"weibo_other\":null}"),
                json("{\"memberid\":99,\"nickname\":\"amy\"}"));

        assertEquals("#sing#", topic.getTopic());
        assertEquals(3, topic.all_musics);
        assertEquals("zone text", topic.getShare().getQZone_other());
        assertEquals("", topic.getShare().getWeibo_other());
        assertEquals(99L, topic.getMember().getMemberid());

        List<TopicContentModle> list = new ArrayList<TopicContentModle>();
        list.add(topic);
        TopicContentModle again = TopicContentModle.initWithDataDic(json("{\"topicid\":\"17\"}"), null, null);
        assertTrue(list.contains(again));
        assertNull(again.getShare());
    }

    /** An event of the hot list carries its event id as the number the event page reads; a plain topic has none. */
    @Test
    public void hotListEventCarriesItsEventIdAsANumber() {
        assertEquals(7L, TopicContentModle.initWithDataDic(json("{\"topicid\":\"event7\",\"toptype\":\"0\",\"event_id\":7}"), null, null).getEvent_id());
        TopicContentModle topic = TopicContentModle.initWithDataDic(json("{\"topicid\":\"17\",\"event_id\":0,\"all_musics\":2}"), null, null);
        assertEquals(0L, topic.getEvent_id());
        assertEquals(2, topic.all_musics);
    }
}
