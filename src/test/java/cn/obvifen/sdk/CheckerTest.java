/*
 * Pins the real-name rules of Checker. A name must be Chinese characters, at least two, and may
 * hold a middle dot inside but not lead with one. An ID number must be 18 characters with a valid
 * check character and date.
 */
package cn.obvifen.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.obvifen.sdk.login.utils.Checker;

import org.junit.Test;

public class CheckerTest {

    @Test
    public void realNamesAndIdNumbers() {
        assertTrue(Checker.checkPUsername("张三"));
        assertTrue(Checker.checkPUsername("阿卜杜·热合曼"));
        // A single character is too short.
        assertFalse(Checker.checkPUsername("张"));
        assertFalse(Checker.checkPUsername("·张三"));
        assertFalse(Checker.checkPUsername("Tom"));

        // Both numbers are valid; one ends in the check character X, the other belongs to a minor.
        assertTrue(Checker.checkPPeopleSign("11010519491231002X"));
        assertTrue(Checker.checkPPeopleSign("110105201501010017"));
        // Same digits as the first valid number except the last, so only the check character is
        // wrong.
        assertFalse(Checker.checkPPeopleSign("110105194912310021"));
        // A February 30 birth date is refused.
        assertFalse(Checker.checkPPeopleSign("110105194902300020"));
        assertFalse(Checker.checkPPeopleSign("1101051949123100"));
        // Null returns false rather than throwing.
        assertFalse(Checker.checkPPeopleSign(null));
    }
}
