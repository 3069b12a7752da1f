package com.ralrarex.approovsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.ralrarex.approovsdk.isoproc.IIsolatedService;
import com.ralrarex.approovsdk.isoproc.IsolatedService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Approov attestation callback implementation
 */

public class AttestationCallback {

    // scanning listener
    private ScanListener listener;

    // stored application context
    private Context context;

    // the SafetyNet checker
    private SafetyNetChecker safetyNetChecker;

    // the pin check to be performed (optional)
    private PinChecker pinChecker;

    // the currently enumerated applications or null if not done yet
    private List<ApplicationInfo> installedApps;

    // error from obtaining the list of installed applications (otherwise null)
    private String installedAppsError;

    // Entry in the files list for signature check
    public class FileEntry {
        String fileName;
        int    size;
        long   crc;

        FileEntry (String f, int s, long k) {
            fileName = f;
            size = s;
            crc = k;
        }
    }

    // Entry in the files list to perform a pattern search after uncompression
    public class PatternEntry {
        String  fileName;
        int     maxSize;     // Maximum size of input file
        byte[]  pattern;     // pattern to search for (UTF8 encoded)
        boolean utf16;       // pattern input is UTF16 (otherwise UTF8)
        String  conjunction; // Non-empty if this is a conjunction clause

        PatternEntry (String f, int s, String p, String t, String c) {
            fileName = f;
            maxSize = s;
            pattern = p.getBytes(StandardCharsets.UTF_8);
            // The comparison is exact and case-sensitive. Any value other than "UTF16" selects
            // UTF8 matching.
            utf16 = t.equals("UTF16");
            // The conjunction must not be null, because ajc_sia calls length() on it. An empty
            // string marks a plain entry.
            conjunction = c;
        }

    }

    // The list of file entries for signature checks
    private List<FileEntry>    fileEntries;

    // The list of pattern entries for searches after uncompression
    private List<PatternEntry> patternEntries;

    // The list of regular expressions of package names to exclude
    private List<String> excludePatterns;

    // The last error message
    private String lastError;

    // The connection to the isolated service
    private ServiceConnection serviceConnection;

    // If the isolated service is bound
    private boolean serviceBound;

    // The bound isolated service (or null)
    private IIsolatedService boundService;

    /**
     * Constructor for the attestation callback implementation.
     *
     * @param context the context (or null)
     */
    AttestationCallback(Context context) {
        // remember the context
        this.context = context;

        // can't perform setup checking without providing a listener
        listener = null;

        // assume there is no SafetyNet checker
        safetyNetChecker = null;

        // assume there is no pin checker
        pinChecker = null;

        // provide empty defaults
        installedApps = null;
        installedAppsError = null;

        fileEntries     = new ArrayList<>();
        patternEntries  = new ArrayList<>();
        excludePatterns = new ArrayList<>();

        lastError = null;

        // No connection to the service
        serviceConnection = null;
        serviceBound      = false;

        // setup the SafetyNet checker (if we can) - this requires support in the Android version of
        // Google Play Services
        if (context != null) {
            // check to see if Google Play Services is available
            try {
                // The class is looked up by name first. When Play Services is not linked in, this
                // fails with ClassNotFoundException, which is caught below, before
                // GoogleApiAvailability is touched.
                Class.forName("com.google.android.gms.common.GoogleApiAvailability");
                GoogleApiAvailability av = GoogleApiAvailability.getInstance();
                if (av != null && av.isGooglePlayServicesAvailable(context) ==
                        ConnectionResult.SUCCESS) {
                    // create the SafetyNet checker
                    safetyNetChecker = new SafetyNetChecker(context);
                }
                else {
                    // Google Play Services are not available in the Android OS installation
                    Log.i("Approov", "Google SafetyNet not available");
                }
            }
            catch (ClassNotFoundException ex) {
                // Google Play Services are not linked in
                Log.i("Approov", "Google GMS services not available");
            }

            // remember the pin checker
            pinChecker = new PinChecker(context);
        }
    }

    // Safely close a random access file
    private void closeQuietly(RandomAccessFile raf) {
        try {
            raf.close();
        } catch (IOException ignored) {
            // Closure failed - do nothing else
        }
    }

    // Determines whether the given pattern is contained within the buffer
    private boolean containsPattern(byte[] buffer, byte[] pattern, boolean utf16) {
        // This is the last start offset that is tried. In UTF16 mode each pattern byte may be
        // preceded by a zero byte in the buffer, so a match can span up to twice the pattern
        // length. For example, with a 2-byte pattern and a 10-byte buffer, the last start is 8 in
        // UTF8 mode and 6 in UTF16 mode. If the pattern is longer than that, the offset is
        // negative, the loop never runs, and the result is false.
        int bufferLength  = buffer.length - pattern.length;
        if (utf16) {
            bufferLength -= pattern.length;
        }
        int patternLength = pattern.length;

        // The label lets a mismatch move straight on to the next start offset.
        comparing:
        for (int i = 0; i <= bufferLength; i++) {
            // Compare at the current offset
            int xtra = 0;
            for (int j = 0; j < patternLength; j++) {
                // At most one zero byte is skipped before each pattern byte. xtra accumulates
                // across the pattern, so the buffer "a\0b\0" matches the pattern "ab". An empty
                // pattern matches any buffer, including an empty one.
                if (utf16 && buffer[i+j+xtra] == 0) {
                    xtra++;
                }
                if (buffer[i+j+xtra] != pattern[j]) {
                    continue comparing;
                }
            }

            // Found the pattern in the buffer
            return true;
        }

        // Did not find the pattern in the buffer
        return false;
    }

    /**
     * Sets the scan listener to be used for the callback.
     *
     * @param listener the scan listener or null
     */
    void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Add an entry to check the signatures for.
     *
     * @param filename the filename of the the file to check
     * @param size     the size of the file in bytes
     * @param csum     the expected CRC32 (hexadecimal)
     * @return zero if successful, a negative error otherwise
     */
    public int ajc_asf(String filename, String size, String csum) {
        // convert size
        int  filesize;
        long crc32;
        try {
            // The size is parsed as decimal and the checksum as hexadecimal. A long holds the full
            // unsigned CRC32 range, for example "cbf43926" is 3421780262, which is what
            // ZipEntry.getCrc() returns. On a parse error nothing is added.
            filesize = Integer.parseInt(size);
            crc32    = Long.parseLong(csum, 16);
        } catch (NumberFormatException ex) {
            return -7;  // INVALID_ARGUMENT
        }

        FileEntry f = new FileEntry(filename, filesize, crc32);
        fileEntries.add(f);
        return 0;
    }

    /**
     * Add a regular expression to exclude a package from the scan.
     *
     * @param pattern a regular expression of package names
     * @return zero if successful, a negative error otherwise
     */
    public int ajc_asi(String pattern) {
        // The pattern is stored without being checked. ajc_sia compiles it, and returns null if it
        // is invalid.
        excludePatterns.add(pattern);
        return 0;
    }

    /**
     * Add an entry to check for patterns in uncompressed files.
     *
     * @param filename  the filename of the the file to check
     * @param maxSize   the maximimum size of the input file in bytes
     * @param pattern   the pattern to look for (a string)
     * @param encoding  the encoding of the pattern in the file
     * @param conjunct  if not empty the conjunction group (allows alternative search results)
     * @return zero if successful, a negative error otherwise
     */
    public int ajc_ass(String filename, String maxSize, String pattern,
                               String encoding, String conjunct) {
        // convert maximum size
        int  intMaxSize;
        try {
            // On a parse error nothing is added.
            intMaxSize = Integer.parseInt(maxSize);
        } catch (NumberFormatException ex) {
            return -7;  // INVALID_ARGUMENT
        }

        PatternEntry e = new PatternEntry(filename, intMaxSize, pattern, encoding, conjunct);
        patternEntries.add(e);
        return 0;
    }

    /**
     * Resets the scan configuration.
     */
    public void ajc_css() {
        // Unlike ajc_nce, this keeps the cached application list and the last error.
        fileEntries     = new ArrayList<>();
        patternEntries  = new ArrayList<>();
        excludePatterns = new ArrayList<>();
    }


    /**
     * Checks if a debugger is attached to the process.
     *
     * @return 1 if a debugger is attached or 0 otherwise
     */
    public final int ajc_dc() {
        // A process that is still waiting for a debugger to attach also counts as attached.
        return (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) ? 1 : 0;
    }

    /**
     * Returns the source directory. This is used to obtain the path to the APK without any
     * splits if it does not contain any native code.
     *
     * @return the source directory or null if it could not be found
     */
    public final String ajc_eap() {
        String s = null;
        // Unlike ajc_esp, there is no null check, so the context must be set before this is
        // called.
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            s = pm.getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return s;
    }

    /**
     * Returns the source directory padded with a pair of nulls. This is used to obtain the
     * path to the APK without any splits if it does not contain any native code.
     *
     * @return the padded source directory or null if it could not be found
     */
    public final String ajc_esp() {
        String s = null;
        String packageName;
        PackageManager pm;

        // Return null if the context is not yet set
        if (context == null) {
            return null;
        }

        // Get padded source directory
        packageName = context.getPackageName();
        pm = context.getPackageManager();
        try {
            // Two NUL characters are appended, so the result is two characters longer than
            // sourceDir.
            s = pm.getApplicationInfo(packageName, 0).sourceDir + "\0\0";
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return s;
    }

    /**
     * Determines if an operation is blocked by the lack of a specific permission.
     *
     * @return 1 if blocked or 0 otherwise
     */
    public int ajc_fc(String name) {
        boolean blocked = false;
        // Only "no-package-query" is recognised. Any other name returns 0.
        if (name.equals("no-package-query") && context != null) {
            // From target SDK 30 onwards, package queries are filtered unless QUERY_ALL_PACKAGES
            // is granted. Apps that target a lower SDK are never reported as blocked.
            if (context.getApplicationInfo().targetSdkVersion >= 30) {
                blocked = (context.checkSelfPermission(
                        "android.permission.QUERY_ALL_PACKAGES") != PackageManager.PERMISSION_GRANTED);
            }
        }

        return (blocked ? 1 : 0);
    }


    /**
     * Get the current verdict of the SETUP-SCAN to be returned by the SETUP-SCAN-RESULT query.
     *
     * @return the verdict (or null if not done)
     */
    public String ajc_gam() {
        // Null when no listener has been set.
        return listener != null ? listener.getVerdict() : null;
    }

    /**
     * Get a value computed from the signing block or the directory records of an APK or zip file.
     *
     * @param algorithm the value to return ("cd", "ed" or "sb")
     * @param filename  the name of the APK or zip file to open
     * @return checksum value
     */
    public int ajc_gao(String algorithm, String filename) {
        RandomAccessFile file         = null;
        apk.ApkBuffer buf          = null;
        apk.ApkSignatureVerifier.SignatureInfo signInfo = null;
        long checksumSignatureBlock   = 0x0L;
        long checksumCentralDirectory = 0x0L;
        long checksumEndOfDirectory   = 0x0L;

        // Cleared on entry, so after a successful call ajc_gle returns null.
        lastError = null;

        // we need to deallocate memory and close a potentially open random access file
        try {
            // opens the APK and convert it to an ApkBuffer so it can be parsed
            file = new RandomAccessFile(filename, "r");
            // The whole file, from offset 0 to its length, is mapped for parsing.
            buf = apk.FileRegionReader.fromFile(file, 0L, file.length());

            // read the file length again (may throw an IOException)
            file.length();
        } catch (FileNotFoundException e) {
            // save with the last error information
            lastError = e.toString();

            // return file not found status
            if (file != null) {
                closeQuietly(file);
            }
            return -2;  // FILE_NOT_FOUND
        } catch (IOException e) {
            // save with the last error information
            lastError = e.toString();

            // return read error
            closeQuietly(file);
            return -3;  // READ_ERROR
        } catch (Exception e) {
            // save with the last error information
            lastError = e.toString();

            // return any other error
            if (file != null) {
                closeQuietly(file);
            }
            return -7;  // INVALID_ARGUMENT
        }

        // parse the signature block
        try {
            signInfo = apk.ApkSignatureVerifier.findSignatureInfo(buf);
        } catch (apk.ApkSignatureVerifier.SignatureFormatException e) {
            // save with the last error information
            lastError = e.toString();

            // return signature format error
            closeQuietly(file);
            return -28; // SIGNATURE_FORMAT_ERROR
        } catch (IOException e) {
            // save with the last error information
            lastError = e.toString();

            // return read error
            closeQuietly(file);
            return -27; // SIGNATURE_BLOCK_ERROR
        } catch (Exception e) {
            // save with the last error information
            lastError = e.toString();

            // return any other error
            closeQuietly(file);
            return -29; // SIGNATURE_ERROR
        }

        // can happen if the APK is not signed
        if (signInfo == null) {
            closeQuietly(file);
            return 0;  // OK
        }

        // calculate the checksum for the signature block
        try {
            checksumSignatureBlock = apk.ApkSignatureVerifier.getSigningBlockChecksum(buf, signInfo);
        } catch (IOException e) {
            // save with the last error information
            lastError = e.toString();

            // return read error
            closeQuietly(file);
            return -31; // CHECKSUM_CALCULATION_ERROR
        } catch (apk.ApkSignatureVerifier.SignatureVerificationException e) {
            // save with the last error information
            lastError = e.toString();

            // return read error
            closeQuietly(file);
            return -30; // SIGNED_RANGE_ERROR
        } catch (Exception e) {
            // save with the last error information
            lastError = e.toString();

            // return any other error
            closeQuietly(file);
            return -32; // CHECKSUM_ERROR
        }

        // obtain the checksums of the directory records
        checksumCentralDirectory = signInfo.getCentralDirectoryChecksum();
        checksumEndOfDirectory = signInfo.getEndOfDirectoryChecksum();

        // cleaanup APK file now before return
        closeQuietly(file);

        // return the requested checksum
        // NOTE we cast here because the service only uses integers
        switch (algorithm) {
            // The algorithm name is only checked after the file has been parsed. An unknown name
            // can therefore still return a file or signature error instead of NOT_SUPPORTED. An
            // unsigned APK returns 0 whatever the name is.
            case "sb":
                // Only the low 32 bits are kept. For example, 0x100000005 returns 5 and 0xFFFFFFFF
                // returns -1, which has the same sign as the error codes.
                return (int) checksumSignatureBlock;

            case "cd":
                return (int) checksumCentralDirectory;

            case "ed":
                return (int) checksumEndOfDirectory;

            default:
                return -19;  // NOT_SUPPORTED
        }
    }

    /**
     * Get a device property by name.
     *
     * @param name the name of the property
     * @return the value of the property or null if the property is not known
     */
    public String ajc_gdp(String name) {
        String s = null;
        switch (name) {
            case "Manufacturer":
                s = Build.MANUFACTURER;
                break;
            case "Model":
                s = Build.MODEL;
                break;
            case "Board":
                s = Build.BOARD;
                break;
            case "AdbEnabled":
                // The Settings cases need a non-null context. All the Build cases do not.
                s = Settings.Global.getString(context.getContentResolver(), Settings.Global.ADB_ENABLED);
                break;
            case "DeviceProvisioned":
                s = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED);
                break;
            case "DevSettingsEnabled":
                s = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED);
                break;
            case "HttpProxy":
                s = Settings.Global.getString(context.getContentResolver(), Settings.Global.HTTP_PROXY);
                break;
            case "Brand":
                s = Build.BRAND;
                break;
            case "Bootloader":
                s = Build.BOOTLOADER;
                break;
            case "Device":
                s = Build.DEVICE;
                break;
            case "Display":
                s = Build.DISPLAY;
                break;
            case "Fingerprint":
                s = Build.FINGERPRINT;
                break;
            case "Hardware":
                s = Build.HARDWARE;
                break;
            case "Host":
                s = Build.HOST;
                break;
            case "ID":
                s = Build.ID;
                break;
            case "Product":
                s = Build.PRODUCT;
                break;
            case "Serial":
                s = Build.SERIAL;
                break;
            case "Tags":
                s = Build.TAGS;
                break;
            case "Type":
                s = Build.TYPE;
                break;
            case "User":
                s = Build.USER;
                break;
            case "Installer":
                // get the package name and package manager
                String packageName1 = context.getPackageName();
                PackageManager pm1 = context.getPackageManager();

                // use the most appropriate API call depending on the version
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    // store the installer package
                    s = pm1.getInstallerPackageName(packageName1);
                    if (s == null) {
                        s = "NotFound(LT30)";
                    }
                }
                else {
                    try {
                        // store the installer package
                        s = pm1.getInstallSourceInfo(packageName1).getInstallingPackageName();
                    } catch (PackageManager.NameNotFoundException e) {
                        s = "NameNotFoundException";
                    }
                    if (s== null) {
                        s = "NotFound(GE30)";
                    }
                }
                break;
            case "Version.Incremental":
                s = Build.VERSION.INCREMENTAL;
                break;
            case "Version.Release":
                s = Build.VERSION.RELEASE;
                break;
            case "Version.Codename":
                s = Build.VERSION.CODENAME;
                break;
            case "Version.Base_OS":
                s = Build.VERSION.BASE_OS;
                break;
            case "Version.Security_Patch":
                s = Build.VERSION.SECURITY_PATCH;
                break;
            case "Version.SDK_Int":
                s = String.valueOf(Build.VERSION.SDK_INT);
                break;
            case "Version.Preview_SDK_Int":
                s = String.valueOf(Build.VERSION.PREVIEW_SDK_INT);
                break;
        }

        // An unrecognised property name returns null.
        return s;
    }

    /**
     * Returns a list of the environment variables and properties (for debug versions).
     *
     * @return the list of the environment variables
     */
    public String ajc_gep() {
        String s;

        // Dump the environment variables
        try {
            StringBuffer sb = new StringBuffer();

            // System Environment Variables
            Map<String, String> envlist = System.getenv();
            for (Map.Entry<String, String> entry : envlist.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                sb.append(key);
                sb.append(": ");
                sb.append(value);
                sb.append("\n");
            }
            // A blank line separates the environment variables from the system properties.
            sb.append("\n");

            // System Properties
            Properties p = System.getProperties();
            Set<String> propset = p.stringPropertyNames();
            for (String key : propset) {
                String property = p.getProperty(key);

                sb.append(key);
                sb.append(": ");
                sb.append(property);
                sb.append("\n");
            }


            // return dump
            s = sb.toString();
        } catch (Exception e) {
            // Failures are returned as text and never thrown.
            s = "Exception: " + e.toString();
        }

        return s;
    }

    /**
     * Gets the absolute path to the application-specific directory in the internal filesystem.
     *
     * @return absolute file path
     */
    public String ajc_gfd() {
        String s;

        // Get the application files directory
        if (context == null) {
            // An empty string is returned here rather than null.
            s = "";
        }
        else {
            s = context.getFilesDir().getAbsolutePath();
        }

        return s;
    }

    /**
     * Returns the last error status.
     *
     * @return the last error message
     */
    public String ajc_gle() {
        return lastError;
    }

    /**
     * Get the primary status to be returned by the GET-PRIMARY-STATUS query. This gets the
     * status from pre-defined checks such as verifying a pin in a certificate.
     *
     * @return OK if the checks passed otherwise an error
     */
    public final int ajc_gpe() {
        // This is NOT_SUPPORTED when the object was built without a context.
        return pinChecker != null ? pinChecker.getStatus() : -19; // NOT_SUPPORTED
    }


    /**
     * Returns the application label of the given package name.
     *
     * @return application label
     */
    public String ajc_gpl(String packageName) {
        String s = null;
        String packageLabel;
        PackageManager pm;

        // Get the application label
        if (context == null) {
            return null;
        }
        pm = context.getPackageManager();
        try {
            packageLabel = pm
                    .getApplicationLabel(pm.getApplicationInfo(packageName, 0))
                    .toString();
            s = packageLabel;
        } catch (PackageManager.NameNotFoundException e) {
            // package name not found
            s = null;
        }

        return s;
    }

    /**
     * Get message for the cause of the primary status being returned.
     *
     * @return the message describing the primary status
     */
    public final String ajc_gpt() {
        return pinChecker != null ? pinChecker.getMessage() : null;
    }

    /**
     * Get the secondary status from the SafetyNet checker.
     *
     * @return the status or an error if not supported
     */
    public final int ajc_gse() {
        // This is NOT_SUPPORTED when Play Services was missing or unavailable at construction.
        return safetyNetChecker != null ? safetyNetChecker.getStatus() : -19; // NOT_SUPPORTED
    }

/**
 * Lists those methods in a class that match a given access mask.
 *
 * @return method list
 *
 */
    public String ajc_mml(String mask, String className) {
        String s;
        String methodName;
        int flagsMask;
        int flags;
        int methodCount;
        Class<?> clsMethod;
        Method[] listMethod;
        Method accessFlags;
        StringBuffer sb;

        // Convert the mask
        if (!"".equals(mask)) {
            try {
                flagsMask = Integer.parseInt(mask);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        else {
            flagsMask = 0;
        }

        // Get the method access flag
        try {
            clsMethod  = Class.forName("java.lang.reflect.Method");
            accessFlags = clsMethod.getMethod("getAccessFlags");
        } catch (ClassNotFoundException e) {
            return null;
        } catch (java.lang.NoSuchMethodException e) {
            return null;
        }

        // Get a class by the given name
        try {
            clsMethod  = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }

        // Inspect the class for methods
        try {
            methodCount = 0;
            sb = new StringBuffer();
            listMethod = clsMethod.getDeclaredMethods();
            for (Method method : listMethod) {
                flags = (Integer) accessFlags.invoke(method);
                // A mask of zero, including an empty mask, lists every declared method. Otherwise
                // a method is listed when its flags share at least one bit with the mask.
                // Inherited methods are not included.
                if ((flags & flagsMask) != 0 || flagsMask == 0) {
                    methodName = method.getName();
                    sb.append(methodName);
                    sb.append("\n");
                    methodCount++;
                }
            }
            // The count line is only added when something matched. When nothing matched, an empty
            // string is returned rather than null.
            if (methodCount != 0) {
                sb.append("Matched " + methodCount + "\n");
            }
            s = sb.toString();
        } catch (InvocationTargetException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }

        // return matching methods
        return s;
    }


    /**
     * Get message for the cause of the secondary status being returned.
     *
     * @return the message describing the status
     */
    public final String ajc_gst() {
        return safetyNetChecker != null ? safetyNetChecker.getMessage() : null;
    }


    /**
     * Get a substring of the calling application signature.
     *
     * NOTE: This is not implemented and always returns null
     *
     * @param type   the type of the signature data
     * @param offset the offset in the signature data
     * @return null
     */
    public byte[] ajc_gsi(String type, int offset) {
        return null;
    }

    /**
     * Returns the name, state and stack trace of every live thread.
     *
     * @return the thread information
     */
    public String ajc_gti() {
        StringBuilder sb = new StringBuilder();
        // Each thread is written as a header line, then one indented line per stack frame, then a
        // blank line.
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            sb.append("Thread Name: ");
            sb.append(thread.getName());
            sb.append(", State: ");
            sb.append(thread.getState());
            sb.append(System.lineSeparator());
            for (StackTraceElement element : entry.getValue()) {
                sb.append("  ");
                sb.append(element);
                sb.append(System.lineSeparator());
            }
            sb.append(System.lineSeparator());
        }
        return sb.toString();
    }

    /**
     * Finds a file in the given subfolder of the process's internal storage path.
     *
     * @param path      path of subfolder
     * @param filename  name of file to search for
     * @return zero if a matching file was found, a negative error otherwise
     */
    public int ajc_ifs(String path, String filename) {
        // Connect to the isolated process if we are not connected
        if (serviceConnection == null && context != null) {
            // Setup the service connection callbacks
            serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName className, IBinder service) {
                    boundService = IIsolatedService.Stub.asInterface(service);
                    serviceBound = true;
                    Log.i("Approov", "Isolated service bound: " + className.flattenToShortString());
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // boundService is kept, but no searches are made until onServiceConnected runs
                    // again after the system restarts the service.
                    serviceBound = false;
                    Log.i("Approov", "Isolated service unbound: " + name.flattenToShortString());
                }
            };

            // Bind to the isolated service
            Intent intent = new Intent(this.context, IsolatedService.class);

            // Bind to the isolated service
            try {
                if (this.context.bindService(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE)) {
                    Log.i("Approov", "Isolated service binding initiated: " + intent.toString());

                    // wait for the serive connection to be established
                    for (int i = 0; i < 10; i++) {
                        if (serviceBound) {
                            break;
                        }

                        try {
                            Thread.sleep(25);  // milliseconds
                        }
                        catch (InterruptedException e) {
                        }
                    }
                    if (!serviceBound) {
                        Log.i("Approov", "Isolated service not bound within the wait period");
                    }
                }
            } catch (SecurityException ignored) {
                Log.i("Approov", "Security exception binding to isolated service");
            }
        }

        // Try to search for the file if we can
        if (serviceBound) {
            int n;
            try {
                // The service result is mapped as follows: negative gives FILE_NOT_FOUND, zero
                // gives no match, and positive gives OK.
                n = (int) boundService.performFileSearch(path, filename);
                if (n < 0) {
                    return -2;  // FILE_NOT_FOUND
                }
                else if (n == 0) {
                    return -12; // FILE_SEARCH_NO_MATCH
                }
                else {
                    return 0;   // OK
                }
            } catch (RemoteException ignored) {
                return -50;     // PROCESS_ISOLATION_ERROR
            }
        }

        return -49;    // FILE_SEARCH_NOT_ATTEMPTED
    }

    /**
     * Returns a string of all installed applications.
     *
     * @return the list of installed packages
     */
    public String ajc_ipl() {
        String packageName;
        List<ApplicationInfo> list;
        StringBuffer sb;

        // Get the installed packages
        list = getInstalledApps();
        if (list == null) {
            // When enumeration fails, the error text is returned in place of the package list.
            // Null is only returned when there is no context.
            return this.installedAppsError;
        }

        // Build up a result with the package names
        sb = new StringBuffer();
        for (ApplicationInfo ai : list) {
            packageName = ai.packageName;
            sb.append(packageName);
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Reset the state.
     */
    public final void ajc_nce() {
        // Clearing the cache makes the next scan enumerate the installed applications again.
        installedApps = null;
        installedAppsError = null;

        fileEntries     = new ArrayList<>();
        patternEntries  = new ArrayList<>();
        excludePatterns = new ArrayList<>();

        lastError = null;
    }

    /**
     * Checks if an application with the specified package name is installed.
     *
     * @param name the package name of the requested application
     * @return 1 if installed or 0 otherwise
     */
    public int ajc_pc (String name) {
        PackageManager pm;
        PackageInfo pi;

        if (context == null) {
            return 0;
        }
        pm = context.getPackageManager();
        try {
            pi = pm.getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            pi = null;
        }

        // Returns 1 for any package the package manager resolves and 0 for an unknown name.
        return pi != null ? 1 : 0;
    }

    /**
     * Enumerates the list of installed applications and searches their APK files for matching
     * file entries and patterns.
     *
     * @param packageNegation a regular expression of package names to skip
     * @param timeLimit       the time in milliseconds after which the scan is stopped
     * @param lowerLimitFile  the lower limit on the size of APK file in bytes
     * @param upperLimitFile  the upper limit on the size of APK file in bytes
     * @return a report of the scan or null on invalid arguments
     */
    public String ajc_sia(String packageNegation, String timeLimit,
                                    String lowerLimitFile, String upperLimitFile) {
        // The context is needed to enumerate the installed applications
        if (context == null) {
            return null;
        }

        // Setup the package name negation regular expression
        Pattern packageNegationRegex;
        try {
            // The regular expressions are compiled before any scanning. One invalid pattern,
            // either here or among the ajc_asi entries, makes the whole call return null.
            packageNegationRegex = Pattern.compile(packageNegation);
        } catch (PatternSyntaxException e) {
            return null;  // INVALID_ARGUMENT
        }

        // Setup the list of exclusion packages
        List<Pattern> packageExclusions = new ArrayList<Pattern>();
        for (String pattern : excludePatterns) {
            Pattern expression;
            try {
                expression = Pattern.compile(pattern);
            } catch (PatternSyntaxException e) {
                return null;  // INVALID_ARGUMENT
            }
            packageExclusions.add(expression);
        }

        // Check the size parameters
        int lowerLimit;
        int upperLimit;
        int timeBound;
        try {
            timeBound  = Integer.parseInt(timeLimit);
            lowerLimit = Integer.parseInt(lowerLimitFile);
            upperLimit = Integer.parseInt(upperLimitFile);
        } catch (NumberFormatException e) {
            return null;  // INVALID_ARGUMENT
        }

        // Initialize
        long startTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        Pattern checker;
        Matcher matcher;
        boolean excludePackage;

        context.getPackageManager();

        // Enumerate over the list of installed applications
        List<ApplicationInfo> installedApps = getInstalledApps();
        if (installedApps != null) {
            // time for read the installed applications
            sb.append("GET-INSTALLED-APPS-TIME=" + (System.currentTimeMillis() - startTime) + "ms");
            sb.append(System.lineSeparator());
            for (ApplicationInfo info : installedApps) {
                // Test if the package name matches an exclusion
                excludePackage = false;
                for (Pattern exclusion : packageExclusions) {
                    matcher = exclusion.matcher(info.packageName);
                    // Once one pattern has matched, the flag stays true. The remaining patterns
                    // are still evaluated, but they cannot clear it.
                    if (excludePackage || matcher.matches()) {
                        excludePackage = true;
                    }
                }

                // Negate the package name unless it matched an exclusion
                checker = packageNegationRegex;
                matcher = checker.matcher(info.packageName);
                // A package that matches any pattern added by ajc_asi is always scanned, even when
                // it also matches packageNegation. A package that matches none of them is skipped
                // when it matches packageNegation. Matcher.matches() needs the whole package name
                // to match, so "com\\.foo" does not match "com.foo.bar" but "com\\.foo.*" does.
                if (!excludePackage && matcher.matches()) {
                    continue;
                }

                // Check the size is within required bounds
                long length = 0;
                boolean sizeOK;
                try {
                    RandomAccessFile file = new RandomAccessFile(info.sourceDir, "r");
                    length = file.length();
                    file.close();
                    // The bounds are inclusive. They are parsed as int, so the largest upper bound
                    // is Integer.MAX_VALUE (2147483647 bytes). An APK whose length cannot be read
                    // is skipped without adding a line to the report.
                    sizeOK = length >= lowerLimit && length <= upperLimit;
                } catch (Exception ignored) {
                    sizeOK = false;
                }

                // Save information on this APK
                if (sizeOK) {
                    sb.append(info.packageName);
                    sb.append(":");
                    sb.append(info.sourceDir);
                    sb.append(":");
                    sb.append(length);
                    sb.append(" bytes");
                    sb.append(System.lineSeparator());

                    // Verify signatures (NOTE: This will nornally also cause the APK to be opened)
                    ZipFile zipFile = null;
                    try {
                        zipFile = new ZipFile(info.sourceDir);

                        // Find any matching file entries
                        for (FileEntry e : fileEntries) {
                            ZipEntry entry = zipFile.getEntry(e.fileName);
                            if (entry != null) {
                                sb.append("  ");
                                sb.append(entry.getName());
                                sb.append(", size=");
                                sb.append(entry.getSize());
                                String crcHex = Long.toHexString(entry.getCrc());
                                sb.append(", crc=");
                                sb.append(crcHex);
                                // The entry is only reported as matched when both the uncompressed
                                // size and the CRC equal the values registered by ajc_asf.
                                if (entry.getSize() == e.size && entry.getCrc() == e.crc) {
                                    sb.append(", SCAN-APP-MATCHED");
                                }
                                sb.append(System.lineSeparator());
                            }
                        }

                        // Reset the conjunction set
                        Set<String> conjunctions = new HashSet<String>();
                        // Every named conjunction group starts in the set. A group is removed as
                        // soon as one of its entries is missing from the APK, is too large, or
                        // does not contain its pattern. After that, the group's later entries are
                        // neither uncompressed nor searched. Whatever is left after the loop is a
                        // group whose entries all matched. For example, if A and B are both in
                        // group "g1", A matches and B is absent, then "g1" is removed and not
                        // reported.
                        for (PatternEntry e : patternEntries) {
                            if (e.conjunction.length() != 0) {
                                conjunctions.add(e.conjunction);
                            }
                        }

                        // Find any matching pattern entries with size <= maximum size
                        for (PatternEntry e : patternEntries) {
                            // Only search entries that are plain or whose conjunction set is
                            // still fully matched
                            ZipEntry entry = zipFile.getEntry(e.fileName);
                            if (entry != null) {
                                // The limit is compared with the uncompressed size recorded in the
                                // zip directory. This happens before inflation, so oversized
                                // entries are never read.
                                if (entry.getSize() <= e.maxSize) {
                                    if (e.conjunction.length() == 0 || conjunctions.contains(e.conjunction)) {
                                        sb.append("  uncompressing ");
                                        sb.append(entry.getName());

                                        // Uncompress the file
                                        InputStream instream = zipFile.getInputStream(entry);
                                        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                                        // inputSize reports the chunk size chosen from
                                        // available(). outputSize is the number of bytes actually
                                        // read.
                                        int length1 = instream.available();
                                        byte[] buffer1 = new byte[length1];
                                        int bytesRead;
                                        while ((bytesRead = instream.read(buffer1, 0, length1)) > 0) {
                                            outstream.write(buffer1, 0, bytesRead);
                                        }

                                        // Display the uncompressed file size and pattern
                                        String pattern = new String(e.pattern, StandardCharsets.UTF_8);
                                        sb.append(", inputSize=" + length1 +
                                                ", outputSize=" + outstream.size() +
                                                ", pattern=" + pattern);

                                        // Check if the file's contents contain the pattern
                                        byte[] contents = outstream.toByteArray();
                                        boolean matched = containsPattern(contents, e.pattern, e.utf16);

                                        // Place in the plain or conjunction category
                                        String group = "";
                                        if (matched) {
                                            if (e.conjunction.length() == 0) {
                                                group = ", SCAN-APP-MATCHED";
                                            }
                                            else {
                                                group = ", matched " + e.conjunction;
                                            }
                                        }
                                        sb.append(group);
                                        sb.append(System.lineSeparator());

                                        if (matched) {
                                            // Skipping the removal below keeps this entry's group
                                            // in the set for the next entry.
                                            continue;
                                        }
                                    }
                                }
                            }

                            // If we get here then we didn't perform or didn't match on this
                            // conjunction so remove it
                            if (e.conjunction.length() != 0) {
                                // Plain entries, which have an empty conjunction, never touch the
                                // set. A group that is removed here is not added back by a later
                                // match, because the containment test above skips the rest of its
                                // entries.
                                conjunctions.remove(e.conjunction);
                            }
                        }

                        // Report the conjunction sets where every pattern matched
                        for (String conjunction: conjunctions) {
                            sb.append("CONJUNCTION-SET " + conjunction + " SCAN-APP-MATCHED" +
                                    System.lineSeparator());
                        }

                        // Cleanup APK verification
                        zipFile.close();
                    } catch (Exception e) {
                        if (zipFile != null) {
                            try {
                                zipFile.close();
                            } catch (IOException ignored) {
                                // Closure failed - do nothing else
                            }
                        }
                        // Any failure while reading one APK ends the whole scan. The report so far
                        // is returned with this error line and without an ELAPSED-TIME line.
                        String error = "SCAN-APP_ERROR: " + e.toString();
                        sb.append(error);
                        sb.append(System.lineSeparator());
                        return sb.toString();
                    }

                    // Check if we have exceeded time limit
                    long elapsed = System.currentTimeMillis() - startTime;
                    // The time limit is only checked after an APK that passed the size bounds has
                    // been scanned. A single APK can therefore run past timeBound, and skipped
                    // packages never end the scan. The elapsed time includes the enumeration time
                    // reported on the first line.
                    if (elapsed > timeBound) {
                        sb.append("EXCEEDED-TIME=" + elapsed + "ms");
                        sb.append(System.lineSeparator());
                        return sb.toString();
                    }
                }
            }

            // summarize the entire elapsed time
            long elapsed = System.currentTimeMillis() - startTime;
            sb.append("ELAPSED-TIME=" + elapsed + "ms");
            sb.append(System.lineSeparator());
        } else {
            // error occurred reading the package names
            if (installedAppsError == null) {
                // Null is only returned when enumeration produced no list and recorded no error.
                // Otherwise the error is put into the report.
                return null;
            }
            sb.append("SCAN-APP_ERROR: " + installedAppsError);
            sb.append(System.lineSeparator());
        }

        // all good
        return sb.toString();
    }

    /**
     * Add a certificate to the Pinning Certificate Store.
     *
     * @param hostname the host name
     * @param days the maximum age (in days) of the certificate
     * @param collateral the number of uses (0 is unlimited)
     * @return OK if successful or an error if not
     */
    public final int ajc_spi(String hostname, String days, String collateral) {
        // check we have a checker
        if (pinChecker == null) {
            // This is checked before the arguments, so a missing checker gives NOT_SUPPORTED even
            // when the arguments are invalid.
            return -19;  // NOT_SUPPORTED
        }

        // convert days parameter
        int daysFresh;
        try {
            daysFresh = Integer.parseInt(days);
        } catch (NumberFormatException e) {
            return -7;  // INVALID_ARGUMENT
        }
        // The age must be at least one day.
        if (daysFresh < 1) {
            return -7;  // INVALID_ARGUMENT
        }

        // convert use parameter
        long uses;
        if (collateral != null) {
            try {
                uses = Long.parseLong(collateral);
            } catch (NumberFormatException e) {
                return -7;  // INVALID_ARGUMENT
            }
        }
        else {
            // A missing use count means zero, which is unlimited.
            uses = 0;
        }
        if (uses < 0) {
            return -7;  // INVALID_ARGUMENT
        }

        // add the pending certificate
        pinChecker.addCertificate(hostname, daysFresh, uses);
        return 0;   // STATUS_OK
    }

    /**
     * Set the Vendor specific settings.
     *
     * @param key the key value specific to the platform
     * @param value the associated value
     */
    public final void ajc_ssn(String key, String value) {
        // Without a SafetyNet checker the setting is silently dropped.
        if (safetyNetChecker != null) {
            safetyNetChecker.setConfig(key, value);
        }
    }

    /*
     * UTILITIES
     */

    /**
     * Get a list of installed application packages or null.
     *
     * @return list of packages or null in a failure is encountered or if not supported
     * */
    public List<ApplicationInfo> getInstalledApps() {
        // check these have not previously been requested
        if (installedApps == null && context != null) {
            // the package manager to read installed applications
            PackageManager pm = context.getPackageManager();

            // Try and capture the complete list of installed applications
            try {
                // The list is cached. It is reused by ajc_ipl and ajc_sia until ajc_nce clears it.
                // On a failure installedApps stays null, so the next call retries and overwrites
                // the error.
                installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
                installedAppsError = null;
            } catch (Exception e) {
                installedAppsError = "Exception: " + e.toString();
            }
        }

        return installedApps;
    }
}
