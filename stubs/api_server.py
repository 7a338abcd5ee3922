#!/usr/bin/env python3
"""Stand-in for the audio service's HTTP API (`method/<name>?params&access_token&v`), which can't be had here.

    python3 stubs/api_server.py [port [data.json]]      (127.0.0.1, port 8089 by default)

Answers audio.get (an owner's audios or, with album_id, a playlist's), friends.get and groups.get from the data file,
with offset and count; asks for a captcha (error 14) on the data's captcha token until the right key comes; serves the
files under stubs/files/ that the entries point at from the same port.
"""
import json, mimetypes, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, 'data.json')) as f:
    DATA = json.load(f)
solved = set()


class ApiError(Exception):
    def __init__(self, code, msg, **extra):
        self.error = dict(error_code=code, error_msg=msg, **extra)


def page(items, q):
    offset, count = int(q.get('offset', 0)), int(q.get('count', 100))
    return {'count': len(items), 'items': items[offset:offset + count]}


def expand(entry, base):
    """The entry with absolute file urls, in the API's shape."""
    e = {k: v for k, v in entry.items() if k not in ('thumb', 'photo', 'members', 'url')}
    if entry.get('url'):
        e['url'] = base + entry['url']
    if 'thumb' in entry:
        e['album'] = {'thumb': {'photo_68': base + entry['thumb'], 'photo_300': base + entry['thumb']}}
    if 'photo' in entry:
        e['photo_100'] = base + entry['photo']
    return e


def audio_get(user, q, base):
    owner = int(q.get('owner_id', user))
    if 'album_id' in q:
        playlist = next((p for p in DATA['playlists'] if p['id'] == int(q['album_id']) and p['owner_id'] == owner), None)
        if playlist is None:
            raise ApiError(15, 'Access denied: no such playlist')
        items = [a for i in playlist['audios'] for a in DATA['audios'] if a['id'] == i]
    else:
        items = [a for a in DATA['audios'] if a['owner_id'] == owner]
    return page([expand(a, base) for a in items], q)


def friends_get(user, q, base):
    ids = DATA['friends'].get(q.get('user_id', str(user)), [])
    if q.get('fields'):
        return page([expand(u, base) for i in ids for u in DATA['users'] if u['id'] == i], q)
    return page(ids, q)


def groups_get(user, q, base):
    groups = [g for g in DATA['groups'] if int(q.get('user_id', user)) in g['members']]
    return page([expand(g, base) if q.get('extended') == '1' else g['id'] for g in groups], q)


METHODS = {'audio.get': audio_get, 'friends.get': friends_get, 'groups.get': groups_get}


def answer(path, q, base):
    token = q.get('access_token')
    user = DATA['tokens'].get(token)
    if user is None:
        raise ApiError(5, 'User authorization failed: invalid access_token')
    c = DATA['captcha']
    if token == c['token'] and token not in solved:
        if q.get('captcha_sid') != c['sid'] or q.get('captcha_key') != c['key']:
            raise ApiError(14, 'Captcha needed', captcha_sid=c['sid'], captcha_img=base + c['img'])
        solved.add(token)
    method = METHODS.get(path[len('/method/'):])
    if method is None:
        raise ApiError(3, 'Unknown method passed')
    return method(user, q, base)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.startswith('/files/'):
            name = os.path.join(HERE, 'files', os.path.basename(url.path))
            if not os.path.isfile(name):
                return self.send_error(404)
            with open(name, 'rb') as f:
                return self.send(f.read(), mimetypes.guess_type(name)[0] or 'application/octet-stream')
        if not url.path.startswith('/method/'):
            return self.send_error(404)
        try:
            body = {'response': answer(url.path, dict(parse_qsl(url.query)), 'http://' + self.headers['Host'])}
        except ApiError as e:
            body = {'error': e.error}
        self.send(json.dumps(body).encode(), 'application/json; charset=utf-8')

    def send(self, data, kind):
        self.send_response(200)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 8089), Handler).serve_forever()
