// Build tool, run by build/android-prepare.sh: jetifies one library (AAR or JAR) from android.support to androidx.
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;

/** Rewrites one library (AAR or JAR) from android.support to androidx: java Jetify IN OUT. */
public class Jetify {
    /**
     * Expects the input library path as args[0] and the output path as args[1]; with fewer than
     * two arguments, the array access at the end throws ArrayIndexOutOfBoundsException after the
     * processor has been built.
     */
    public static void main(String[] args) throws Exception {
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        // The Kotlin defaults of createProcessor3 for every argument but the config.
        Method create = Processor.Companion.class.getMethod("createProcessor3$default", Processor.Companion.class,
                Config.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class,
                String.class, int.class, Object.class);
        // The synthetic $default method is static, so the receiver is null. Bit 0 of the mask is
        // clear, so the given config is used, and each argument whose bit is set is replaced by
        // its default.
        Processor processor = (Processor) create.invoke(null, Processor.Companion, config,
                false, false, false, false, false, null, 0b111110, null);
        // The set holds one input-to-output mapping, so each run rewrites exactly one library.
        processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
