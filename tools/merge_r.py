import re,collections,sys
base='src/main/java/cn/com/ixlalin/aus/'
order=[];cls=collections.OrderedDict()
for f in ['R.java','R.2.java','R.3.java','R.4.java']:
    c=None
    for line in open(base+f,encoding='utf-8'):
        m=re.search(r'class (\w+)',line)
        if m and m.group(1)!='R': c=m.group(1); cls.setdefault(c,collections.OrderedDict()); continue
        m=re.search(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+)',line)
        if m:
            n,v=m.group(1),m.group(2)
            if n in cls[c] and cls[c][n][0]!=v: print('CONFLICT',c,n,cls[c][n],v)
            cls[c][n]=(v,line.strip())
miss=[l.strip().split('.') for l in open('/tmp/rmissing.txt')]
newtype={'string':'0x7f05','style':'0x7f08','raw':'0x7f09'}
for _,t,n in miss:
    cls.setdefault(t,collections.OrderedDict())
    vals=[int(v[0],16) for v in cls[t].values()]
    nv=max(vals)+1 if vals else int(newtype[t]+'0000',16)
    cls[t][n]=('0x%08x'%nv,'public static final int %s=0x%08x;'%(n,nv))
out=['package cn.com.ixlalin.aus;','','public final class R {']
for c,m in cls.items():
    out.append('    public static final class %s {'%c)
    for n,v in m.items(): out.append('        '+v[1])
    out.append('    }')
out.append('}')
open(base+'R.java','w',encoding='utf-8').write('\n'.join(out)+'\n')
print({c:len(m) for c,m in cls.items()})
