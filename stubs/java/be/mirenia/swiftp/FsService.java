/*
 * Stand-in for the SwiFTP library's FsService: a Service that hands the FTP work to Apache FtpServer.
 * Starting the service starts a server on FsSettings.getPortNumber() that lets anonymous users read
 * and write (upload, make directories, delete) the external storage directory; stopping the service stops it. It broadcasts
 * be.mirenia.swiftp.FTPSERVER_STARTED, FTPSERVER_FAILEDTOSTART and FTPSERVER_STOPPED to this app.
 */
package be.mirenia.swiftp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.AnonymousAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class FsService extends Service {

    private static final String TAG = "FsService";

    public static final String ACTION_STARTED = "be.mirenia.swiftp.FTPSERVER_STARTED";
    public static final String ACTION_STOPPED = "be.mirenia.swiftp.FTPSERVER_STOPPED";
    public static final String ACTION_FAILEDTOSTART = "be.mirenia.swiftp.FTPSERVER_FAILEDTOSTART";

    private static volatile FtpServer server;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isRunning()) {
            broadcast(ACTION_STARTED);
            return START_STICKY;
        }
        try {
            File root = Environment.getExternalStorageDirectory();
            FtpServer ftpServer = createServer(root, FsSettings.getPortNumber());
            ftpServer.start();
            server = ftpServer;
            Log.i(TAG, "FTP server on port " + FsSettings.getPortNumber() + ", root " + root);
            broadcast(ACTION_STARTED);
            return START_STICKY;
        } catch (Exception e) {
            Log.w(TAG, "FTP server failed to start: " + e);
            server = null;
            broadcast(ACTION_FAILEDTOSTART);
            stopSelf();
            return START_NOT_STICKY;
        }
    }

    @Override
    public void onDestroy() {
        FtpServer running = server;
        server = null;
        if (running != null) {
            running.stop();
            broadcast(ACTION_STOPPED);
        }
        super.onDestroy();
    }

    public static boolean isRunning() {
        FtpServer running = server;
        return running != null && !running.isStopped() && !running.isSuspended();
    }

    /** The address clients reach this device at: the Wi-Fi address, or null without one (the FTP page needs Wi-Fi). */
    public static InetAddress getLocalInetAddress() {
        try {
            WifiManager wifi = (WifiManager) FsApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wifi.getConnectionInfo().getIpAddress();
            // WifiInfo keeps the address in little-endian order
            return ip == 0 ? null : InetAddress.getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
        } catch (Exception e) {
            Log.w(TAG, "no Wi-Fi address: " + e);
            return null;
        }
    }

    private void broadcast(String action) {
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }

    private static FtpServer createServer(File root, int port) {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(port);
        factory.addListener("default", listener.createListener());

        ConnectionConfigFactory connection = new ConnectionConfigFactory();
        connection.setAnonymousLoginEnabled(true);
        factory.setConnectionConfig(connection.createConnectionConfig());

        NativeFileSystemFactory fileSystem = new NativeFileSystemFactory();
        fileSystem.setCreateHome(true);
        factory.setFileSystem(fileSystem);
        factory.setUserManager(new AnonymousUserManager(root));
        return factory.createServer();
    }

    /** Knows one user, "anonymous", whose home is the shared root, with read and write permission. */
    private static class AnonymousUserManager implements UserManager {

        private final BaseUser anonymous = new BaseUser();

        AnonymousUserManager(File root) {
            anonymous.setName(ANONYMOUS);
            anonymous.setHomeDirectory(root.getAbsolutePath());
            anonymous.setEnabled(true);
            anonymous.setMaxIdleTime(300);
            List<Authority> authorities = new ArrayList<Authority>();
            authorities.add(new ConcurrentLoginPermission(10, 10));
            authorities.add(new TransferRatePermission(0, 0));
            authorities.add(new WritePermission());
            anonymous.setAuthorities(authorities);
        }

        @Override
        public User getUserByName(String name) {
            return ANONYMOUS.equals(name) ? anonymous : null;
        }

        @Override
        public String[] getAllUserNames() {
            return new String[]{ANONYMOUS};
        }

        @Override
        public void delete(String name) throws FtpException {
            throw new FtpException("users are fixed");
        }

        @Override
        public void save(User user) throws FtpException {
            throw new FtpException("users are fixed");
        }

        @Override
        public boolean doesExist(String name) {
            return ANONYMOUS.equals(name);
        }

        @Override
        public User authenticate(Authentication authentication) throws AuthenticationFailedException {
            if (authentication instanceof AnonymousAuthentication) {
                return anonymous;
            }
            throw new AuthenticationFailedException("only anonymous login");
        }

        @Override
        public String getAdminName() {
            return "admin";
        }

        @Override
        public boolean isAdmin(String name) {
            return false;
        }
    }
}
