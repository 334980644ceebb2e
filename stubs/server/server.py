#!/usr/bin/env python3
"""Stands in for the baby monitor's REST server (model/network/services/*Controller.kt): pairing
codes, push subscriptions, unpair and status notifications, server settings. Python 3 standard
library only; state lives in memory for the life of the process; listens on 127.0.0.1 only.

Usage: server.py PORT SETTINGS_FILE
SETTINGS_FILE holds key=value lines (scripts/services.sh writes them): mqtt.host, mqtt.sslPort,
mqtt.username, mqtt.password (the local broker) and, where a service provides them, stun.host,
stun.port, turn.host, turn.port, turn.username, turn.password.
Messages for devices (notifications/send, unpair) are recorded for each subscription of the group
and logged; delivering them to devices is the push service's work, which is not rebuilt here.
"""
import json
import random
import re
import sys
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

lock = threading.Lock()
codes = {}     # pairing code -> {"groupUUID": str, "subject": SubjectDTO}
groups = {}    # group uuid -> {"notifications": {token: role}, "unpair": set of tokens}
clients = {}   # SubjectDTO.clientId -> first registration, epoch seconds
outbox = []    # (group uuid, token, message) recorded for the push service
surveys = []


def read_settings(path):
    with open(path) as f:
        return dict(l.strip().split("=", 1) for l in f if "=" in l and not l.startswith("#"))


def server(s, name):
    """A ServerResponse from the name.* settings, or None when the service gives none."""
    if name + ".host" not in s:
        return None
    ssl_port = int(s.get(name + ".sslPort", s.get(name + ".port", 0)))
    return {"hostname": s[name + ".host"], "port": int(s.get(name + ".port", ssl_port)), "sslPort": ssl_port,
            "username": s.get(name + ".username", ""), "password": s.get(name + ".password", "")}


def settings_response():
    s = read_settings(SETTINGS_FILE)
    return {"mqttServer": server(s, "mqtt"),
            "turnServers": [x for x in [server(s, "turn")] if x],
            "stunServers": [x for x in [server(s, "stun")] if x]}


def pairing_response(code, registered_at=None):
    entry = codes[code]
    return {"code": code, "groupUUID": entry["groupUUID"], "subject": entry["subject"],
            "settingsResponse": settings_response(), "clientRegisteredAt": registered_at}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def reply(self, status, body=None):
        data = json.dumps(body).encode() if body is not None else b""
        self.send_response(status)
        if body is not None:
            self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def error(self, status, message):
        self.reply(status, {"error": self.responses[status][0], "exception": "", "message": message,
                            "path": self.path, "status": status,
                            "timestamp": time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime())})

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return json.loads(self.rfile.read(length) or b"null") if length else None

    def route(self, method):
        path = self.path.split("?")[0]
        self.json = self.body()
        for m, pattern, handler in ROUTES:
            match = re.fullmatch("/api/" + pattern, path)
            if m == method and match:
                with lock:
                    return handler(self, *match.groups())
        self.error(404, "no such endpoint")

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def do_DELETE(self):
        self.route("DELETE")

    # POST pairing_codes/generate: a new code, kept with a new group and the subject
    def generate(self):
        subject = self.json
        code = "%04d" % random.randrange(10000)
        while code in codes:
            code = "%04d" % random.randrange(10000)
        group = str(uuid.uuid4())
        codes[code] = {"groupUUID": group, "subject": subject}
        groups[group] = {"notifications": {}, "unpair": set()}
        # A client seen before gets its first registration time, from which its trial runs
        client = subject.get("clientId")
        registered_at = clients.get(client)
        if client is not None and registered_at is None:
            clients[client] = int(time.time())
        self.reply(200, pairing_response(code, registered_at))

    # POST pairing_codes/{code}/confirm: the code's group and the server settings
    def confirm(self, code):
        if code not in codes:
            return self.error(404, "unknown pairing code")
        self.reply(200, pairing_response(code))

    # DELETE pairing_codes/{code}
    def delete_code(self, code):
        if codes.pop(code, None) is None:
            return self.error(404, "unknown pairing code")
        self.reply(204)

    def group(self, group_id):
        return groups.get(group_id)

    def subscribe(self, group_id, kind):
        group, request = self.group(group_id), self.json
        if group is None:
            return self.error(404, "unknown group")
        if kind == "unpair":
            group["unpair"].add(request["fcmRegistrationToken"])
        else:
            group["notifications"][request["fcmRegistrationToken"]] = request.get("deviceRole")
        self.reply(204)

    def unsubscribe(self, group_id):
        group = self.group(group_id)
        if group is None:
            return self.error(404, "unknown group")
        group["notifications"].pop(self.json["fcmRegistrationToken"], None)
        self.reply(204)

    def record(self, group_id, kind):
        group = self.group(group_id)
        if group is None:
            return self.error(404, "unknown group")
        message = self.json["message"]
        # Every subscription of the group gets it; a device drops what its own uuid sent
        for token in sorted(group[kind]):
            outbox.append((group_id, token, message))
            print("push %s -> %s: %s" % (group_id, token, json.dumps(message)), flush=True)
        self.reply(204)

    def settings(self):
        self.reply(200, settings_response())

    def survey(self):
        surveys.append(self.json)
        self.reply(204)


ROUTES = [
    ("POST", r"pairing_codes/generate", Handler.generate),
    ("POST", r"pairing_codes/([^/]+)/confirm", Handler.confirm),
    ("DELETE", r"pairing_codes/([^/]+)", Handler.delete_code),
    ("POST", r"groups/([^/]+)/unpair/subscribe", lambda h, g: h.subscribe(g, "unpair")),
    ("POST", r"groups/([^/]+)/unpair", lambda h, g: h.record(g, "unpair")),
    ("POST", r"v2/groups/([^/]+)/notifications/subscribe", lambda h, g: h.subscribe(g, "notifications")),
    ("POST", r"groups/([^/]+)/notifications/unsubscribe", Handler.unsubscribe),
    ("POST", r"groups/([^/]+)/notifications/send", lambda h, g: h.record(g, "notifications")),
    ("GET", r"settings", Handler.settings),
    ("POST", r"survey", Handler.survey),
]

if __name__ == "__main__":
    SETTINGS_FILE = sys.argv[2]
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
