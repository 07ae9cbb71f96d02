# Stand-in for the app's backend, which can't be had here: serves catalog.json's
# programs and exercises, placeholder images and placeholder video files.
#
# Usage: python3 stubs/backend/server.py [PORT]   (default 8765; 0 picks a free port)
# Binds to 127.0.0.1 only and prints "ready PORT" once listening.
#
#   GET /product?area=N              programs of area N plus all tags (needs X-AUTH-TOKEN)
#   GET /product/{id}/exercises      exercises of one program (needs X-AUTH-TOKEN)
#   GET /images/NAME.png             64x64 solid-colour PNG, colour derived from NAME
#   GET /videos/NAME.mp4             8192 deterministic bytes derived from NAME (not playable)

import hashlib
import json
import os
import re
import signal
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

TOKEN = "YOUR_API_TOKEN"
HOST = "127.0.0.1"
DEFAULT_PORT = 8765
VIDEO_SIZE = 8192

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalog.json")) as f:
    CATALOG = json.load(f)
TAGS = {t["id"]: t for t in CATALOG["tags"]}


def make_png(name):
    r, g, b = hashlib.sha256(name.encode()).digest()[:3]
    row = b"\x00" + bytes((r, g, b)) * 64
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", 64, 64, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * 64))
            + chunk(b"IEND", b""))


def make_video(name):
    blocks = (hashlib.sha256(("%s:%d" % (name, i)).encode()).digest() for i in range(VIDEO_SIZE // 32))
    return b"".join(blocks)


class Handler(BaseHTTPRequestHandler):
    def log_message(self, format, *args):
        pass

    def send(self, status, body, content_type="application/json"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def base(self):
        return "http://" + (self.headers.get("Host") or "%s:%d" % (HOST, self.server.server_address[1]))

    def image(self, name):
        return self.base() + "/images/" + name + ".png"

    def product_json(self, p):
        return {
            "id": p["id"], "title": p["title"], "description": p["description"],
            "exercise_count": len(p["exercises"]), "circle": p["circle"], "women": p["women"],
            "cover": {"image": self.image(p["cover"])},
            "start_training": {"image": self.image(p["start_training"])},
            "preview": {"image": self.image(p["preview"]), "thumbnail": self.image(p["thumbnail"])},
            "tags": [TAGS[t] for t in p["tags"]],
        }

    def exercise_json(self, e):
        return {
            "id": e["id"], "title": e["title"],
            "video": self.base() + "/videos/" + e["video"] + ".mp4",
            "preview": {"image": self.image(e["preview"]), "thumbnail": self.image(e["thumbnail"])},
            "info": {"image": self.image(e["info_image"]), "description": e["info_description"]},
            "poses": [{"id": p["id"], "preview": {"image": self.image(p["image"]),
                                                 "thumbnail": self.image(p["thumbnail"])}}
                      for p in e["poses"]],
        }

    def do_GET(self):
        url = urlsplit(self.path)
        path = url.path
        authorized = self.headers.get("X-AUTH-TOKEN") == TOKEN
        m_ex = re.fullmatch(r"/product/(\d+)/exercises", path)
        m_img = re.fullmatch(r"/images/([\w-]+)\.png", path)
        m_vid = re.fullmatch(r"/videos/([\w-]+)\.mp4", path)

        if path == "/product" or m_ex:
            if not authorized:
                return self.send(401, {"success": False})
            if m_ex:
                pid = int(m_ex.group(1))
                found = [p for p in CATALOG["products"] if p["id"] == pid]
                if not found:
                    return self.send(200, {"success": False, "data": []})
                return self.send(200, {"success": True,
                                       "data": [self.exercise_json(e) for e in found[0]["exercises"]]})
            try:
                area = int(parse_qs(url.query)["area"][0])
            except (KeyError, ValueError):
                return self.send(400, {"success": False})
            products = [self.product_json(p) for p in CATALOG["products"] if p["area"] == area]
            return self.send(200, {"success": True,
                                   "data": {"tags": CATALOG["tags"], "products": products}})
        if m_img:
            return self.send(200, make_png(m_img.group(1)), "image/png")
        if m_vid:
            return self.send(200, make_video(m_vid.group(1)), "video/mp4")
        self.send(404, {"success": False})


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else DEFAULT_PORT
    server = ThreadingHTTPServer((HOST, port), Handler)
    server.daemon_threads = True
    # Handle both explicitly: a shell starting us in the background may leave SIGINT ignored.
    for sig in (signal.SIGTERM, signal.SIGINT):
        signal.signal(sig, lambda *args: sys.exit(0))
    print("ready %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
