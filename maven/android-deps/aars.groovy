// Puts the classes of every AAR dependency on the class path, as the Android Gradle plugin would:
//  - each AAR (project.artifacts of type 'aar', resolved by Maven) is unzipped to ${aar.dir}/<main|test>/<artifactId>-<version>/
//    (res/, R.txt, AndroidManifest.xml feed aapt; data-binding/ and data-binding-base-class-log/ feed data binding);
//  - pre-AndroidX AARs (${jetify.prefixes}) get their classes.jar rewritten by Jetifier (android.support.* -> androidx.*);
//  - classes.jar (+ libs/*.jar) go into target/classes (main) or target/test-aar-classes (test scope).
// Everything is redone when the set of AARs changes.
import com.android.tools.build.jetifier.core.config.ConfigParser
import com.android.tools.build.jetifier.processor.FileMapping
import com.android.tools.build.jetifier.processor.Processor
import com.android.tools.build.jetifier.processor.TimestampsPolicy
import java.util.zip.ZipFile

def aarDir = new File(project.properties['aar.dir'] as String)
def classesDir = new File(project.build.outputDirectory)
def testClassesDir = new File(project.build.directory, 'test-aar-classes')
def dataBindingDir = new File(project.build.directory, 'databinding-deps')
def prefixes = (project.properties['jetify.prefixes'] as String).split(',')*.trim().findAll { it }

def aars = project.artifacts.findAll { it.type == 'aar' }.sort { it.id }
def fingerprint = (aars.collect { "${it.id}:${it.scope}:${it.file.length()}" } + prefixes).join('\n')
def stamp = new File(aarDir, 'fingerprint.txt')
if (stamp.exists() && stamp.text == fingerprint && classesDir.isDirectory()) {
    log.info("aars: ${aars.size()} AARs up to date"); return
}
[aarDir, classesDir, testClassesDir, dataBindingDir].each { it.deleteDir(); it.mkdirs() }

def unzip = { File zipFile, File dest, Closure<Boolean> accept ->
    new ZipFile(zipFile).withCloseable { zip ->
        zip.entries().each { e ->
            if (e.directory || !accept(e.name)) return
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath + File.separator)) throw new IllegalStateException("bad entry ${e.name}")
            out.parentFile.mkdirs()
            zip.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
        }
    }
}
def notSignature = { String n -> !(n ==~ /META-INF\/(MANIFEST\.MF|.*\.(SF|RSA|DSA|EC))/) }
def processor = null
aars.each { a ->
    def test = a.scope == 'test'
    def dest = new File(aarDir, "${test ? 'test' : 'main'}/${a.artifactId}-${a.version}")
    unzip(a.file, dest, { true })
    def jar = new File(dest, 'classes.jar')
    if (jar.exists() && prefixes.any { dest.name.startsWith(it) }) {
        if (processor == null) {
            // Groovy reads `X.Companion` as a nested class: take Kotlin companion objects from the static field
            def companion = { Class c -> c.getField('Companion').get(null) }
            processor = companion(Processor).createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, true, false, true, null, companion(TimestampsPolicy).getKEEP_PREVIOUS())
        }
        def out = new File(dest, 'classes-jetified.jar')
        processor.transform2([new FileMapping(jar, out)] as Set, true, false)
        jar.delete(); out.renameTo(jar)
    }
    def jars = [jar] + (new File(dest, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    jars.findAll { it.exists() }.each { unzip(it, test ? testClassesDir : classesDir, notSignature) }
    // what AGP's data binding dependency-artifact and base-class-log merges collect
    [['data-binding', 'artifacts'], ['data-binding-base-class-log', 'class-info']].each { from, to ->
        if (new File(dest, from).isDirectory()) new File(dest, from).eachFileRecurse { f ->
            if (f.isFile()) { def o = new File(dataBindingDir, "$to/${f.name}"); o.parentFile.mkdirs(); o.bytes = f.bytes }
        }
    }
}
stamp.text = fingerprint
log.info("aars: ${aars.size()} AARs unpacked")
