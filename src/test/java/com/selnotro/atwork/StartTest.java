package com.selnotro.atwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.runner.Runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startCommandCreatesTheApplicationAndOpensANamedActivity() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AtworkApplication);
        assertEquals(RuntimeEnvironment.getApplication(), BaseApplicationLike.baseContext);
        Runner runner = new Runner(new File("target/screens"));
        Activity a = runner.launch("androidx.appcompat.app.AppCompatActivity", null);
        assertEquals("androidx.appcompat.app.AppCompatActivity", a.getClass().getName());
        assertTrue(runner.show().startsWith("== androidx.appcompat.app.AppCompatActivity"));
    }
}
