/*
 * Runs the two data binding build steps for one module from the command line, in a fixed order.
 * main parses key=value arguments and wipes the output folders. LayoutXmlProcessor then strips the
 * layouts and writes layout-info XML into layoutInfoOut, and BaseDataBinder reads that same folder
 * to write the abstract binding classes into srcOut, plus the class info and log. The trigger
 * class is written last, into the freshly emptied srcOut. The second step depends on the first:
 * run alone it would find no layout info.
 */
package build.dbtool;

import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.DataBindingBuilder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the two pre-javac data binding steps that the Android Gradle Plugin normally does:
 * <ol>
 *   <li>layout processing: copy a res/ tree, stripping {@code <layout>/<data>} and {@code @{...}}
 *       from data binding layouts (adds android:tag="layout/x_0", "binding_1", ...),
 *       and write one layout-info XML per binding layout;</li>
 *   <li>base class generation: one abstract {@code XBinding extends ViewDataBinding} per layout,
 *       plus the class-info log the annotation processor reads.</li>
 * </ol>
 * Usage: key=value arguments:
 *   package=com.example resIn=src/main/res resOut=target/db/res layoutInfoOut=target/db/layout-info
 *   classInfoOut=target/db/class-info srcOut=target/generated-sources/databinding-base
 *   logOut=target/db/base-log [depClassInfo=dir1,dir2]
 */
public final class DataBindingTool {
    /**
     * Splits each argument at its first '=', so a value may itself hold '='; a repeated key keeps
     * its last value. An argument without '=' stops the run before anything is deleted.
     */
    public static void main(String[] argv) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (String s : argv) {
            int i = s.indexOf('=');
            if (i < 0) throw new IllegalArgumentException("expected key=value, got " + s);
            a.put(s.substring(0, i), s.substring(i + 1));
        }
        String pkg = req(a, "package");
        File resIn = new File(req(a, "resIn"));
        File resOut = new File(req(a, "resOut"));
        File layoutInfoOut = new File(req(a, "layoutInfoOut"));
        File classInfoOut = new File(req(a, "classInfoOut"));
        File srcOut = new File(req(a, "srcOut"));
        File logOut = new File(req(a, "logOut"));
        List<File> depClassInfo = new ArrayList<>();
        String deps = a.getOrDefault("depClassInfo", "");
        // An absent or empty depClassInfo gives split the single element "", which isBlank skips,
        // so no folder is added; "a, b" gives the folders a and b.
        for (String d : deps.split(",")) if (!d.isBlank()) depClassInfo.add(new File(d.trim()));

        // Every output except resOut is emptied first, so nothing from an earlier run is left
        // behind, such as a binding class for a layout that has since been deleted.
        for (File f : new File[] {layoutInfoOut, classInfoOut, srcOut, logOut}) {
            deleteRecursively(f);
            f.mkdirs();
        }

        // (a) strip layouts + collect layout info (resOut is wiped and recreated by the processor)
        LayoutXmlProcessor processor = new LayoutXmlProcessor(
                pkg, new DataBindingBuilder.GradleFileWriter(layoutInfoOut.getAbsolutePath()),
                file -> file, /* useAndroidX */ true);
        processor.processResources(
                new LayoutXmlProcessor.ResourceInput(false, resIn, resOut),
                /* viewBinding */ false, /* dataBinding */ true);
        // Must come before the BaseDataBinder step, which reads the layout-info files from this
        // folder.
        processor.writeLayoutInfoFiles(layoutInfoOut);

        // (b) base binding classes + class info log
        LayoutInfoInput.Args args = new LayoutInfoInput.Args(
                Collections.emptyList(), Collections.emptyList(),
                layoutInfoOut, depClassInfo, classInfoOut, logOut, pkg,
                /* incremental */ false, /* v1ArtifactsFolder */ null,
                /* useAndroidX */ true, /* enableViewBinding */ false, /* enableDataBinding */ true);
        // The two empty lists name no changed or removed files, since the run is not incremental
        // and every layout is handled again.
        new BaseDataBinder(new LayoutInfoInput(args), null)
                .generateAll(new DataBindingBuilder.GradleFileWriter(srcOut.getAbsolutePath()));
        // (c) the class that starts the annotation processor even when no layout declares a variable (as AGP does)
        File trigger = new File(srcOut, pkg.replace('.', '/') + "/DataBindingTriggerClass.java");
        // For package com.example the file is srcOut/com/example/DataBindingTriggerClass.java;
        // that folder may not exist yet, for example when no layout produced a class in it.
        trigger.getParentFile().mkdirs();
        java.nio.file.Files.writeString(trigger.toPath(), "package " + pkg + ";\n"
                + "@androidx.databinding.BindingBuildInfo\npublic class DataBindingTriggerClass {}\n");
        System.out.println("[dbtool] layouts -> " + resOut + ", layout info -> " + layoutInfoOut
                + ", base classes -> " + srcOut);
    }

    /**
     * Returns the value of a required argument and fails with its key named when it is absent; an
     * empty value, such as package=, is returned as it is.
     */
    private static String req(Map<String, String> a, String k) {
        String v = a.get(k);
        if (v == null) throw new IllegalArgumentException("missing " + k + "=...");
        return v;
    }

    /**
     * Deletes depth first, since a folder can only be deleted once it is empty. listFiles gives
     * null for a plain file or a missing path, and a failed delete is ignored, so a missing folder
     * is not an error.
     */
    private static void deleteRecursively(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) deleteRecursively(k);
        f.delete();
    }
}
