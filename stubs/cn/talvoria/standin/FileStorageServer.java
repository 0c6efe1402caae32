/*
 * Stand-in for the company's file storage server: HTTP on file.host:file.port; spaces and file records in
 * file.data/index.json, contents in file.data/blobs/<md5> (stored once: quick transfer); each owner may store
 * file.userQuota bytes. Requests but share URLs (/proxy/<recordId>) carry appKey and appSecret; a refusal is an
 * error status with the message as text.
 */
package cn.talvoria.standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FileStorageServer {
    private static final int POOL = 3;
    private final Properties settings;
    private final File dir;
    private final File blobs;
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private Index index = new Index();
    private HttpServer http;

    static class Space {
        String storageId, owner;
        Date createDate;
        long spaceSize, logicUsedSize, limitSize;
    }

    static class Record {
        String recordId, fileName, md5, storageId, path;
        long fileSize;
        int storageType, replica;
    }

    static class Index {
        Map<String, Space> spaces = new LinkedHashMap<String, Space>();
        Map<String, Record> files = new LinkedHashMap<String, Record>();
    }

    static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public FileStorageServer(Properties settings) {
        this.settings = settings;
        this.dir = new File(settings.getProperty("file.data"));
        this.blobs = new File(dir, "blobs");
    }

    public void start() throws IOException {
        File saved = new File(dir, "index.json");
        if (saved.exists()) {
            index = gson.fromJson(Files.readString(saved.toPath()), Index.class);
        }
        blobs.mkdirs();
        http = HttpServer.create(new InetSocketAddress(settings.getProperty("file.host"),
                Integer.parseInt(settings.getProperty("file.port"))), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** Creates a space for owner (spaceSize 0: bounded by the owner's quota; limitSize 0: the owner's free quota). */
    public synchronized String createSpace(String owner, long spaceSize, long limitSize) throws IOException {
        Space space = new Space();
        space.storageId = newId();
        space.owner = owner;
        space.createDate = new Date();
        space.spaceSize = spaceSize;
        space.limitSize = limitSize > 0 ? limitSize : free(owner);
        index.spaces.put(space.storageId, space);
        save();
        return space.storageId;
    }

    /** The id of the owner's first space, or null. */
    public synchronized String spaceOf(String owner) {
        for (Space space : index.spaces.values()) {
            if (owner.equals(space.owner)) {
                return space.storageId;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] reply;
        try {
            String[] path = (exchange.getRequestURI().getPath() + "//").split("/", -1);
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            boolean share = path[1].equals("proxy");
            if (!share && (!settings.getProperty("file.appKey").equals(query.get("appKey"))
                    || !settings.getProperty("file.appSecret").equals(query.get("appSecret")))) {
                throw new Refusal(403, "应用密钥错误");
            }
            if (share || path[1].equals("files")) {
                File blob = new File(blobs, record(path[2], share ? null : query.get("storageId")).md5);
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, blob.length() == 0 ? -1 : blob.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(blob.toPath(), out);
                }
                return;
            }
            Object result;
            if (path[1].equals("upload")) {
                result = upload(exchange, query, path[2].equals("check"));
            } else if (path[1].equals("space")) {
                result = space(path[2], query);
            } else {
                throw new Refusal(404, "无此操作");
            }
            reply = result == null ? new byte[0] : gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        } catch (Refusal e) {
            status = e.status;
            reply = e.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            reply = ("请求错误: " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getRequestBody().transferTo(OutputStream.nullOutputStream());
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Stores the uploaded file, or (check) a file of the same MD5 already here; null: not here, send it. */
    private Record upload(HttpExchange exchange, Map<String, String> query, boolean check) throws IOException, Refusal {
        byte[] content = check ? null : receive(exchange);
        String md5 = check ? query.get("md5") : md5(content);
        File blob = new File(blobs, String.valueOf(md5));
        if (check && !blob.exists()) {
            return null;
        } else if (!check && !md5.equals(query.get("md5"))) {
            throw new Refusal(400, "文件校验失败");
        }
        synchronized (this) {
            Record record = new Record();
            record.recordId = newId();
            record.fileName = query.get("fileName");
            record.fileSize = check ? blob.length() : content.length;
            record.md5 = md5;
            record.storageType = Integer.parseInt(query.get("storageType"));
            record.storageId = query.get("storageId");
            record.path = query.get("path");
            record.replica = Integer.parseInt(query.getOrDefault("replica", "0"));
            if (record.storageType != POOL) {
                Space space = space(record.storageId);
                long room = space.spaceSize > 0 ? space.spaceSize - space.logicUsedSize : free(space.owner);
                if (space.limitSize > 0 && record.fileSize > space.limitSize) {
                    throw new Refusal(400, "文件大小超过单个文件限额 " + space.limitSize);
                } else if (record.fileSize > room) {
                    throw new Refusal(400, "仓库空间不足, 尚余 " + room);
                }
                space.logicUsedSize += record.fileSize;
            } else if (record.storageId == null) {
                throw new Refusal(400, "缺少file pool名称");
            }
            if (!blob.exists()) {
                Files.write(blob.toPath(), content);
            }
            index.files.put(record.recordId, record);
            save();
            return record;
        }
    }

    /** The content of the single file part of a multipart/form-data body. */
    private static byte[] receive(HttpExchange exchange) throws IOException, Refusal {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.lastIndexOf("\r\n--" + type.replaceFirst(".*boundary=([^;]*).*", "$1") + "--");
        if (start < 4 || end < start) {
            throw new Refusal(400, "缺少上传文件");
        }
        return Arrays.copyOfRange(body, start, end);
    }

    /** Space actions; lists of owners or ids are comma-separated. */
    private synchronized Object space(String action, Map<String, String> query) throws IOException, Refusal {
        String id = query.get("storageId");
        long spaceSize = Long.parseLong(query.getOrDefault("spaceSize", "0"));
        long limitSize = Long.parseLong(query.getOrDefault("limitSize", "0"));
        switch (action) {
        case "create":
            return space(createSpace(query.get("owner"), spaceSize, limitSize));
        case "batchCreate":
            List<Space> created = new ArrayList<Space>();
            for (String owner : query.get("owner").split(",")) {
                created.add(space(createSpace(owner, spaceSize, limitSize)));
            }
            return created;
        case "get":
            return space(id);
        case "list":
            return filesOf(space(id).storageId);
        case "deleteFile":
            remove(record(query.get("recordId"), id));
            break;
        case "clean":
            filesOf(space(id).storageId).forEach(this::remove);
            break;
        case "destroy":
            if (!filesOf(space(id).storageId).isEmpty()) {
                throw new Refusal(400, "仓库中还有文件, 不能删除");
            }
            index.spaces.remove(id);
            break;
        case "batchDestroy":
            for (String each : id.split(",")) {
                space(each);
            }
            for (String each : id.split(",")) {
                filesOf(each).forEach(this::remove);
                index.spaces.remove(each);
            }
            break;
        default:
            throw new Refusal(404, "无此操作");
        }
        save();
        return true;
    }

    private Space space(String id) throws Refusal {
        Space space = id == null ? null : index.spaces.get(id);
        if (space == null) {
            throw new Refusal(404, "仓库不存在: " + id);
        }
        return space;
    }

    private synchronized Record record(String id, String storageId) throws Refusal {
        Record record = index.files.get(id);
        if (record == null || (storageId != null && !storageId.isEmpty() && !storageId.equals(record.storageId))) {
            throw new Refusal(404, "文件不存在: " + id);
        }
        return record;
    }

    private List<Record> filesOf(String storageId) {
        return index.files.values().stream().filter(file -> file.storageType != POOL && file.storageId.equals(storageId))
                .collect(Collectors.toList());
    }

    /** Removes a record; its content goes when no other record has it. */
    private void remove(Record record) {
        index.files.remove(record.recordId);
        Space space = record.storageType == POOL ? null : index.spaces.get(record.storageId);
        if (space != null) {
            space.logicUsedSize -= record.fileSize;
        }
        if (index.files.values().stream().noneMatch(other -> other.md5.equals(record.md5))) {
            new File(blobs, record.md5).delete();
        }
    }

    /** What the owner may still store: file.userQuota less what the owner's spaces hold. */
    private long free(String owner) {
        return Long.parseLong(settings.getProperty("file.userQuota"))
                - index.spaces.values().stream().filter(space -> Objects.equals(space.owner, owner)).mapToLong(space -> space.logicUsedSize).sum();
    }

    private void save() throws IOException {
        Files.writeString(new File(dir, "index.json").toPath(), gson.toJson(index));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = (pair + "=").split("=", -1);
            query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String md5(byte[] content) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }
}
