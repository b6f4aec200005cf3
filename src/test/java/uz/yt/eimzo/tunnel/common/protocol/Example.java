/*
 * Runs a tunnel client and server over one loopback socket. Each is an STPV1 that performs hello,
 * verify and finish in that order: hello swaps encoded parameters, verify checks the peer's
 * certificate against the one trusted CA, and finish runs a DummyHandshake. main gives both sides
 * the same CA and certificate, runs the server on its own thread, then prints a hash of a fresh
 * nonce and the client's IV.
 */
package uz.yt.eimzo.tunnel.common.protocol;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.FutureTask;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

import uz.yt.cipher.dto.CipherEngine;
import uz.yt.cipher.dto.KeyExchange;
import uz.yt.cipher.dto.Mode;
import uz.yt.eimzo.tunnel.common.Context;
import uz.yt.eimzo.tunnel.common.DummyContextFactory;
import uz.yt.eimzo.tunnel.common.DummyInputOutputStreamInterceptor;
import uz.yt.eimzo.tunnel.common.DummyPeerCertificateVerifier;
import uz.yt.eimzo.tunnel.common.InputOutputStream;
import uz.yt.eimzo.tunnel.common.LoggableInputStream;
import uz.yt.eimzo.tunnel.common.LoggableOutputStream;
import uz.yt.eimzo.tunnel.common.dto.Agreement;
import uz.yt.eimzo.tunnel.common.dto.Hello;
import uz.yt.eimzo.tunnel.common.handshake.DummyClientFinishMessageHandler;
import uz.yt.eimzo.tunnel.common.handshake.DummyHandshake;
import uz.yt.eimzo.tunnel.common.handshake.FinishMessageHandler;
import uz.yt.eimzo.tunnel.common.handshake.HelloHandler;

/**
 * The README's example: a tunnel client and server, each the smallest {@link STPV1}, run the
 * handshake over a loopback socket. Arguments: the trusted CA certificate and the peer certificate
 * (PEM files).
 */
public class Example extends STPV1 {
    /**
     * Decides which hello counts as the client's, which certificate verify checks, and where
     * finish gets the version from.
     */
    final boolean server;
    final X509Certificate certificate;

    Example(boolean server, X509Certificate ca, X509Certificate certificate) throws Exception {
        super(new BouncyCastleProvider(), new SecureRandom(),
                new X509TrustedCertificateProvider(Collections.singletonList(ca)));
        this.server = server;
        this.certificate = certificate;
    }

    @Override
    public Agreement<STPV1Params> hello(Context ctx, InputOutputStream out, HelloHandler<STPV1Params> handler)
            throws Exception {
        // Fixed choices for the example: ECDH, GOST 28147 in CBC mode, a fresh IV from generateIV,
        // and the extra bytes 1, 2, 3.
        Hello<STPV1Params> mine = new Hello<>(new STPV1Params(certificate, KeyExchange.ECDH,
                CipherEngine.GOST28147, Mode.CBC, generateIV(), new byte[]{1, 2, 3}));
        writeParams(out.getOutputStream(), mine.getParams());
        // Without this flush, a buffering stream could keep this side's hello unsent while the
        // side waits for the peer's, and both sides could then wait forever.
        out.flush();
        Hello<STPV1Params> peer = handler.handle(ctx, new Hello<>(readParams(out.getInputStream())));
        // Agreement takes the client's hello first and the server's second, so each side puts its
        // own hello in the place that matches its role.
        return server ? new Agreement<>(peer, mine) : new Agreement<>(mine, peer);
    }

    @Override
    public void verify(Context ctx, InputOutputStream out, Agreement<STPV1Params> agreement) throws Exception {
        // Each side checks the certificate from the other side's hello and builds its chain to the
        // trusted CA as of the current time.
        X509Certificate peer = (server ? agreement.getClientHello() : agreement.getServerHello())
                .getParams().getCertificate();
        X509Certificate trust = verifyCertificateChainReturnTrust(peer, new ArrayList<>(), new Date(),
                new ArrayList<>());
        String[] names = fetchGeneralNames(peer.getSubjectAlternativeNames());
        new DummyPeerCertificateVerifier().verify(ctx, peer, names);
        System.out.println((server ? "server" : "client") + ": trust anchor " + trust.getSubjectX500Principal()
                + ", general names " + Arrays.toString(names));
    }

    @Override
    public void finish(Context ctx, InputOutputStream out, Agreement<STPV1Params> agreement,
                       FinishMessageHandler handler) throws Exception {
        // The client uses its VERSION constant. The server first reads the version byte that the
        // client's handshake sends, then passes it in, in the same order HandshakeTest checks with
        // pipes.
        int version = server ? out.getInputStream().read() : VERSION;
        new DummyHandshake<>(version, server, handler, agreement).make(ctx, out);
    }

    static Agreement<STPV1Params> run(Example stp, Socket socket) throws Exception {
        Context ctx = new DummyContextFactory().create();
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        // Only the client's streams are logged. Since they carry both directions, the whole
        // exchange is logged once, tagged client.
        if (!stp.server) {
            in = new LoggableInputStream(in, "client");
            out = new LoggableOutputStream(out, "client");
        }
        InputOutputStream ios = new DummyInputOutputStreamInterceptor().intercept(new InputOutputStream(in, out));
        // The handler returns the peer's hello unchanged, so nothing in it is checked or altered
        // before verify.
        Agreement<STPV1Params> agreement = stp.hello(ctx, ios, (c, hello) -> hello);
        stp.verify(ctx, ios, agreement);
        stp.finish(ctx, ios, agreement, new DummyClientFinishMessageHandler<STPV1Params>());
        return agreement;
    }

    static X509Certificate read(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    public static void main(String[] args) throws Exception {
        X509Certificate ca = read(args[0]);
        X509Certificate peer = read(args[1]);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port, which getLocalPort reads back. A backlog of 1
        // is enough for the single client.
        try (ServerSocket serverSocket = new ServerSocket(0, 1, loopback)) {
            FutureTask<Agreement<STPV1Params>> server = new FutureTask<>(() -> {
                try (Socket socket = serverSocket.accept()) {
                    return run(new Example(true, ca, peer), socket);
                }
            });
            new Thread(server).start();
            Example client = new Example(false, ca, peer);
            try (Socket socket = new Socket(loopback, serverSocket.getLocalPort())) {
                Agreement<STPV1Params> agreement = run(client, socket);
                // If the server's side failed, get rethrows its exception wrapped in an
                // ExecutionException, so the example fails too.
                server.get();
                byte[] hash = client.verifyMessageHash(client.generateNonce(),
                        agreement.getClientHello().getParams().getIV());
                System.out.println("message hash: " + Hex.toHexString(hash));
            }
        }
    }
}
