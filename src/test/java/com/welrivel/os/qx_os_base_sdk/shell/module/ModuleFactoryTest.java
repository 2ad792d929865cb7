/*
 * Confirms that ModuleFactory hands back a single channel module, the SdkCenterManger singleton,
 * whether it is asked with the application or with its base context.
 */
package com.welrivel.os.qx_os_base_sdk.shell.module;

import static org.junit.Assert.assertSame;

import android.app.Application;

import com.welrivel.os.qx_os_sdk.SdkCenterManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleFactoryTest {

    /** The application's attach and create hooks have both asked for the module by now. */
    @Test
    public void handsTheSameModuleToEveryCaller() {
        Application app = RuntimeEnvironment.getApplication();
        // assertSame checks identity, so a factory that built a new module for each context would
        // fail here.
        ICommonInterface fromApplication = ModuleFactory.getInstance().getChannelModule(app);
        ICommonInterface fromBaseContext = ModuleFactory.getInstance().getChannelModule(app.getBaseContext());
        assertSame(SdkCenterManger.getInstance(), fromApplication);
        assertSame(fromApplication, fromBaseContext);
    }
}
